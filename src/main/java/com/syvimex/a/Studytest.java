/*
 * A timed multiple-choice test screen that reads one test's questions from a local database, shows
 * them one at a time with four options, and saves each pick as soon as it is tapped. A countdown
 * built from the exam time drives the attempt, and when it ends a dialog sends the user to the
 * same submit handler as the submit view. Submitting gathers the marked rows into comma lists and
 * either posts them through an AsyncTask and opens the score screen, or forwards them to
 * registration when no user id is stored. If the database reports an earlier attempt for the test,
 * the screen opens in a read-only review mode that colours the correct option and shows the
 * solution HTML. The question rows, the current index and the timer flag are shared by the
 * listeners, and the lists built from the rows must be filled before any question is shown.
 */
package com.syvimex.a;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.splunk.mint.Mint;
import com.syvimex.a.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Studytest extends Activity {

	/**
	 * Exam length in seconds, read from the intent. It is parsed with Integer.parseInt and
	 * multiplied by 1000 for the countdown, and it is also shown as-is in the first timer label.
	 */
	String exam_time;
	public static final String SETTING_INFOS = "SETTING_INFOS";

	TextView titlehead, titletiming, titleaction;
	ImageView back,playbtn;
	TouchyWebView webview,webviewsolution;
	
	public static final String uname = "Username";
	public static final String uemail = "Useremail";
	RadioButton radioButton1, radioButton2, radioButton3, radioButton4;
	RadioGroup radioGroup;

	DBAdapter Db;
	SharedPreferences sharedpreferences;
	String categoryid;
	String subcategoryid;
	String testid;
	/**
	 * Raw question rows from Db.getQuestions. The handlers reload it several times so that picks
	 * saved in the database show up, and its size sets the valid question indexes and the number
	 * of page buttons.
	 */
	ArrayList<String> Questionsarray;

	ArrayList<String> option1arraylist;
	ArrayList<String> option2arraylist;
	ArrayList<String> option3arraylist;
	ArrayList<String> option4arraylist;

	ArrayList<String> questiontypearraylist;
	ArrayList<String> questionidarraylist;
	ArrayList<String> questionarraylist;
	/**
	 * Field 10 of each row, the correct option as a string. It is compared by string equality with
	 * "1" to "4", never as a number.
	 */
	ArrayList<String> correctanswerarraylist;
	ArrayList<String> descriptionarraylist;
	ArrayList<String> tipsarraylist;
	ArrayList<String> markedArraylist;
	/**
	 * Field 11 of each row, the option the user saved. It is rebuilt from a fresh database read
	 * every time the screen moves to a question.
	 */
	ArrayList<String> userselectedarray;
	ArrayList<String> questionsarraymark = new ArrayList<String>();
	RelativeLayout transparaentlay;
	ImageView transparentplay;
	String rank;
	String score;
	String userid;
	RelativeLayout mrelative12;
	ArrayList<String> dbrightanswerlist;
	ArrayList<String> dbwronganswerlist;
	ArrayList<String> rightanswerlist;
	ArrayList<String> wronganswerlist;
	/**
	 * A non-empty result from Db.getQuestionsattempt puts the screen into review mode. Review mode
	 * disables the options, hides the timer and the submit view, and shows the solution.
	 */
	ArrayList<String> AttemptListArray;
	ArrayList<String> unattemptarrayList;
	ArrayList<String> incorrectattemptarrayist;
	ArrayList<String> correctattemptarraylist;

    String wronganswers,rightanswers,totalunattemptanswer;
	/**
	 * Index of the highlighted page button. It is written on each navigation, but nothing shown
	 * here reads it back.
	 */
	int globalindicator;
	TextView solnanswer;
	CountDownTimer aCounter;
	String testname;
	String correct_questions, incorrect_questions, uncorrect_questions;
	String Correctanswertxt;
	HorizontalListView listview;
	ImageView correct_wrong_imageview;
	LinearLayout solutionlay;
	Button btnPage;

	LinearLayout linear_scroll;

	HorizontalScrollView scroll;
	String correct_questionss, incorrect_questionss, uncorrect_questionss;
	String questionnumber;
	/**
	 * Index of the current question. A pick moves it forward by one, and a page button sets it
	 * directly. After the last question is answered it can equal Questionsarray.size().
	 */
	int questionnumberr;
/**
 * Set on every countdown tick and cleared on exit, on submit or when the timer finishes. The
 * cancel calls check it so they only run while a countdown is active.
 */
boolean isrunning;
	/**
	 * Posts the delayed move to the next question on the main thread, so views can be touched from
	 * the Runnable.
	 */
	Handler h = new Handler();

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.test_new);
		Db = new DBAdapter(getApplicationContext());
		sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

		Mint.initAndStartSession(Studytest.this, "YOUR_MINT_API_KEY");

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			categoryid = extras.getString("categoryid");
			subcategoryid = extras.getString("subcategoryid");
			testid = extras.getString("testid");

			Log.e("testid testlayclcik", testid);

			exam_time = extras.getString("exam_time");
			testname = extras.getString("testname");
		}
		// exam_time is logged outside the null check on extras, so the screen expects these extras
		// to be present.
		Log.i("exam_time", exam_time);

		solnanswer = (TextView) findViewById(R.id.solnanswer);
		solutionlay = (LinearLayout) findViewById(R.id.solutionlay);
		webviewsolution = (TouchyWebView) findViewById(R.id.webviewsolution);
		
		mrelative12 = (RelativeLayout) findViewById(R.id.mrelative12);

		correct_wrong_imageview = (ImageView) findViewById(R.id.correct_wrong_imageview);

		listview = (HorizontalListView) findViewById(R.id.listview);

		titlehead = (TextView) findViewById(R.id.titlehead);
		titletiming = (TextView) findViewById(R.id.titletiming);
		titleaction = (TextView) findViewById(R.id.titleaction);

		playbtn = (ImageView) findViewById(R.id.playbtn);
		back = (ImageView) findViewById(R.id.back);
		webview = (TouchyWebView) findViewById(R.id.webview);

		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
		radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
		radioButton4 = (RadioButton) findViewById(R.id.radioButton4);

		transparentplay = (ImageView) findViewById(R.id.transparentplay);

		transparaentlay = (RelativeLayout) findViewById(R.id.transparaentlay);

		scroll = (HorizontalScrollView) findViewById(R.id.scroll);
		linear_scroll = (LinearLayout) findViewById(R.id.linear_scroll);

		// each question row is a single string with fields separated by " subbu "
		Db.open();
		// The rows are loaded before anything else uses them, because the page buttons and the
		// per-field lists below are sized from this list.
		Questionsarray = Db.getQuestions(testid);
		Db.close();

		// The solution panel stays hidden during a live attempt. Only the review-mode branches
		// make it visible.
		solutionlay.setVisibility(View.GONE);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The countdown is stopped before the confirm dialog opens, so it cannot finish
				// and show its own dialog behind this one.
				if (isrunning) {
					isrunning=false;
					aCounter.cancel();
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(
						Studytest.this, R.style.AppCompatAlertDialogStyle);
				builder.setTitle("Warning");
				builder.setIcon(R.drawable.ic_launcher);
				builder.setMessage("Are you sure want to exit ? ");
				builder.setCancelable(false);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								Db.open();
								// Confirming the exit clears the attempt flag with an empty string
								// and blanks the four answer values of every question. A later
								// visit then starts fresh instead of in review mode.
								Db.updateQuestionsattempt(testid, "");

								for (int i = 0; i < Questionsarray.size(); i++) {

									String[] qs = Questionsarray.get(i).split(
											" subbu ");

									// Only rows whose field 0 equals the current test id are
									// reset. Field 5 supplies the question id.
									if (qs[0].equals(testid)) {

										Db.updatequestionsanswer(testid, qs[5],
												"", "", "", "");

									}

								}

								Db.close();

								// Returns to the listing screen with the same category ids this
								// screen was opened with.
								Intent i = new Intent(Studytest.this,
										StudyMaterialandTest.class);
								i.putExtra("categoryid", categoryid);
								i.putExtra("subcategoryid", subcategoryid);
								startActivity(i);
								finish();

							}
						});

				builder.setNegativeButton("Cancel", null);
				builder.show();

			}
		});

		playbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The play and transparent-play buttons only toggle this overlay. They do not
				// touch the countdown.
				transparaentlay.setVisibility(View.VISIBLE);

			}
		});

		transparentplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				transparaentlay.setVisibility(View.GONE);

			}
		});

		mrelative12.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Submitting stops the countdown first. checkTimer also reaches this handler
				// through performClick when time runs out.
				if (isrunning) {
					isrunning = false;
					aCounter.cancel();
				}

				Db.open();
				// The rows are re-read here so the picks saved by the radio handlers are counted,
				// rather than the stale rows loaded in onCreate.
				ArrayList<String> answersarray = Db.getQuestions(testid);
				Db.close();

				StringBuilder correct_questions = new StringBuilder();
				StringBuilder incorrect_questions = new StringBuilder();
				StringBuilder uncorrect_questions = new StringBuilder();

				rightanswerlist = new ArrayList<String>();
				wronganswerlist = new ArrayList<String>();

				for (int i = 0; i < answersarray.size(); i++) {

					String[] name = answersarray.get(i).split(" subbu ");

					// Fields 12 and 13 count only when they are non-empty and not the literal text
					// "null". Each kept value is appended with a trailing comma and also added to
					// the matching counting list.
					if (name[12].length() > 0 && !name[12].equals("null")) {
						correct_questions.append(name[12]);
						correct_questions.append(",");
					}

					if (name[13].length() > 0 && !name[13].equals("null")) {
						incorrect_questions.append(name[13]);
						incorrect_questions.append(",");
					}
					if (name[14].length() > 0) {
						uncorrect_questions.append(name[14]);
						uncorrect_questions.append(",");
					}
					
					

					if (name[12].length() > 0 && !name[12].equals("null")) {
						rightanswerlist.add(name[12]);

					}
					if (name[13].length() > 0 && !name[13].equals("null")) {
						wronganswerlist.add(name[13]);

					}

				}

				correct_questionss = correct_questions.toString();
				// Removes the trailing comma. For example, field 12 values "3", "" and "7" build
				// "3,7," and become "3,7". An empty builder stays "" and is turned into "0" below.
				if (correct_questionss != null && correct_questionss.length() > 0) {
					correct_questionss = correct_questionss.substring(0, correct_questionss.length() - 1);
				}

				incorrect_questionss = incorrect_questions.toString();
				if (incorrect_questionss != null && incorrect_questionss.length() > 0) {
					incorrect_questionss = incorrect_questionss.substring(0, incorrect_questionss.length() - 1);
				}

				Db.close();

				rightanswers = rightanswerlist.size() + "";
				wronganswers = wronganswerlist.size() + "";

				// Unattempted means every row that is neither right nor wrong. With 10 rows, 4
				// right and 3 wrong, this gives "3".
				totalunattemptanswer = (Questionsarray.size() - (rightanswerlist
						.size() + wronganswerlist.size())) + "";

				// The unattempted string is reset to empty here, so the check below sends "0" for
				// it.
				uncorrect_questionss = "";

				if (correct_questionss.length() <= 0) {
					correct_questionss = "0";

				}

				if (incorrect_questionss.length() <= 0) {

					incorrect_questionss = "0";
				}

				if (uncorrect_questionss.length() <= 0) {
					uncorrect_questionss = "0";
				}

				// userid keeps its previous value when the preference is null. It starts as null,
				// which routes the user to registration.
				if (Utils.getSharedPreferenceValue("ruserid") != null) {
                    // userid
                    userid = Utils
                            .getSharedPreferenceValue("ruserid");
                }
				
				if (userid != null) {
					// check user exit or not
					if (userid.length() > 0) {
						// check internet connection
						if (Utils.isOnline()) {
							new SubmitReview(correct_questionss, incorrect_questionss, uncorrect_questionss).execute();

						} else {
							Toast.makeText(getApplicationContext(),
									"Please check your internet connection",
									Toast.LENGTH_SHORT).show();
						}

					}

				} else {

					// Without a user id, the three lists are joined with single spaces and handed
					// to Register, together with everything needed to come back to this test. For
					// example, "3,7 5 0".
					String submitreviewdata  = correct_questionss+" "+incorrect_questionss+" "+uncorrect_questionss;
					
					Intent intent = new Intent(Studytest.this,Register.class);
					intent.putExtra("categoryid", categoryid);
					intent.putExtra("subcategoryid", subcategoryid);
					intent.putExtra("exam_time", exam_time);
					intent.putExtra("testname", testname);
					intent.putExtra("submitreviewdata", submitreviewdata);
					intent.putExtra("testid", testid);
					startActivity(intent);
					finish();

				}

			}

		
		});

		radioButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The timer text reads exactly "00:00" only after onFinish, so picks are ignored
				// once time is up.
				if (!titletiming.getText().toString().equals("00:00")) {

					radioButton1.setChecked(true);
					radioButton2.setChecked(false);
					radioButton3.setChecked(false);
					radioButton4.setChecked(false);

					String radiobuttionindex = "1";

					Log.i("qNo", "" + questionnumberr);

					// The pick is saved for the current question. The fourth argument is "1" when
					// it matches the correct option and the fifth is "1" when it does not, and the
					// index then moves on.
					if (questionnumberr < Questionsarray.size()) {

						if (radiobuttionindex.equals(correctanswerarraylist
								.get(questionnumberr))) {
							Db.open();
							Db.updatequestionsanswer(testid,
									questionidarraylist.get(questionnumberr),
									radiobuttionindex, "1", "", "");
							Db.close();

						} else {
							Db.open();
							Db.updatequestionsanswer(testid,
									questionidarraylist.get(questionnumberr),
									radiobuttionindex, "", "1", "");

							Db.close();
						}

						questionnumberr = questionnumberr + 1;
					} else if (questionnumberr == Questionsarray.size()) {
						// Once the index has run past the last question, further picks overwrite
						// the answer for the last question. For example, with 3 questions and the
						// index at 3, question index 2 is updated.
						if (radiobuttionindex.equals(correctanswerarraylist
								.get(questionnumberr - 1))) {
							Db.open();

							Db.updatequestionsanswer(testid,
									questionidarraylist.get(questionnumberr - 1),
									radiobuttionindex, "1", "", "");

							Db.close();

						} else {
							Db.open();
							Db.updatequestionsanswer(testid,
									questionidarraylist.get(questionnumberr - 1),
									radiobuttionindex, "", "1", "");

							Db.close();
						}

					}
					// The half-second delay leaves the checked state visible before moving on.
					// MoveNextQuestion does nothing when the index is already past the end.
					h.postDelayed(new Runnable() {
						@Override
						public void run() {

							MoveNextQuestion(questionnumberr);

						}
					}, 500);
				}
			}
		});

		// Same flow as the first option, with option index "2".
		radioButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!titletiming.getText().toString().equals("00:00")) {
					radioButton1.setChecked(false);
					radioButton2.setChecked(true);
					radioButton3.setChecked(false);
					radioButton4.setChecked(false);

					String radiobuttionindex = "2";

					Log.i("qNo", "" + questionnumberr);
					if (questionnumberr < Questionsarray.size()) {
						if (radiobuttionindex.equals(correctanswerarraylist
								.get(questionnumberr))) {
							Db.open();
							Db.updatequestionsanswer(testid,
									questionidarraylist.get(questionnumberr),
									radiobuttionindex, "1", "", "");
							Db.close();

						} else {
							Db.open();
							Db.updatequestionsanswer(testid,
									questionidarraylist.get(questionnumberr),
									radiobuttionindex, "", "1", "");
							Db.close();
						}

						questionnumberr = questionnumberr + 1;
					} else if (questionnumberr == Questionsarray.size()) {

						if (radiobuttionindex.equals(correctanswerarraylist
								.get(questionnumberr - 1))) {

							Db.open();

							Db.updatequestionsanswer(testid,
									questionidarraylist.get(questionnumberr - 1),
									radiobuttionindex, "1", "", "");

							Db.close();

						} else {

							Db.open();

							Db.updatequestionsanswer(testid,
									questionidarraylist.get(questionnumberr - 1),
									radiobuttionindex, "", "1", "");

							Db.close();

						}

					}

					h.postDelayed(new Runnable() {
						@Override
						public void run() {

							MoveNextQuestion(questionnumberr);
						}
					}, 500);
				}

			}
		});
		// Same flow as the first option, with option index "3".
		radioButton3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!titletiming.getText().toString().equals("00:00")) {

					radioButton1.setChecked(false);
					radioButton2.setChecked(false);
					radioButton3.setChecked(true);
					radioButton4.setChecked(false);
					String radiobuttionindex = "3";
					Log.i("qNo", "" + questionnumberr);

					if (questionnumberr < Questionsarray.size()) {
						if (radiobuttionindex.equals(correctanswerarraylist
								.get(questionnumberr))) {

							Db.open();
							Db.updatequestionsanswer(testid,
									questionidarraylist.get(questionnumberr),
									radiobuttionindex, "1", "", "");

							Db.close();

						} else {

							Db.open();
							Db.updatequestionsanswer(testid,
									questionidarraylist.get(questionnumberr),
									radiobuttionindex, "", "1", "");
							Db.close();
						}

						questionnumberr = questionnumberr + 1;
					} else if (questionnumberr == Questionsarray.size()) {

						if (radiobuttionindex.equals(correctanswerarraylist
								.get(questionnumberr - 1))) {
							Db.open();

							Db.updatequestionsanswer(testid,
									questionidarraylist.get(questionnumberr - 1),
									radiobuttionindex, "1", "", "");

							Db.close();

						} else {
							Db.open();

							Db.updatequestionsanswer(testid,
									questionidarraylist.get(questionnumberr - 1),
									radiobuttionindex, "", "1", "");

							Db.close();
						}
					}

					h.postDelayed(new Runnable() {
						@Override
						public void run() {

							MoveNextQuestion(questionnumberr);
						}
					}, 500);
				}

			}
		});

		// Same flow as the first option, with option index "4".
		radioButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!titletiming.getText().toString().equals("00:00")) {

					radioButton1.setChecked(false);
					radioButton2.setChecked(false);
					radioButton3.setChecked(false);
					radioButton4.setChecked(true);

					String radiobuttionindex = "4";
					Log.i("qNo", "" + questionnumberr);
					if (questionnumberr < Questionsarray.size()) {
						if (radiobuttionindex.equals(correctanswerarraylist
								.get(questionnumberr))) {

							Db.open();
							Db.updatequestionsanswer(testid,
									questionidarraylist.get(questionnumberr),
									radiobuttionindex, "1", "", "");
							Db.close();

						} else {
							Db.open();
							Db.updatequestionsanswer(testid,
									questionidarraylist.get(questionnumberr),
									radiobuttionindex, "", "1", "");

							Db.close();

						}

						questionnumberr = questionnumberr + 1;
					} else if (questionnumberr == Questionsarray.size()) {
						if (radiobuttionindex.equals(correctanswerarraylist
								.get(questionnumberr - 1))) {
							Db.open();

							Db.updatequestionsanswer(testid,
									questionidarraylist.get(questionnumberr - 1),
									radiobuttionindex, "1", "", "");

							Db.close();

						} else {
							Db.open();

							Db.updatequestionsanswer(testid,
									questionidarraylist.get(questionnumberr - 1),
									radiobuttionindex, "", "1", "");
							Db.close();
						}

					}

					h.postDelayed(new Runnable() {
						@Override
						public void run() {

							MoveNextQuestion(questionnumberr);
						}
					}, 500);
				}

			}
		});

		// This check runs only once, in onCreate. Showing or hiding the overlay later through the
		// play buttons does not change whether the options are enabled.
		if (transparaentlay.getVisibility() == View.VISIBLE) {
			radioButton1.setEnabled(false);

			radioButton2.setEnabled(false);

			radioButton3.setEnabled(false);

			radioButton4.setEnabled(false);

		} else {

			radioButton1.setEnabled(true);

			radioButton2.setEnabled(true);

			radioButton3.setEnabled(true);

			radioButton4.setEnabled(true);

		}

		radioButton1.setTextColor(Color.BLACK);
		radioButton2.setTextColor(Color.BLACK);
		radioButton3.setTextColor(Color.BLACK);
		radioButton4.setTextColor(Color.BLACK);

		if (Questionsarray.size() > 0) {

			// One page button is added per question row, into the horizontal strip.
			for (int kk = 0; kk < Questionsarray.size(); kk++) {

				btnPage = new Button(this);
				// The width is a fixed 120 pixels and the height wraps the label.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						120, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(5, 2, 2, 2);

				btnPage.setTextColor(Color.WHITE);
				btnPage.setTextSize(15);
				// The id and tag are 0-based question indexes, while the label is 1-based. For
				// example, the third button reads "3" and has id 2.
				btnPage.setId(kk);
				btnPage.setTag(Integer.valueOf(kk));

				btnPage.setText(kk + 1 + "");
				btnPage.setBackgroundColor(Color.parseColor("#FFCCBC"));

				linear_scroll.addView(btnPage, lp);

				globalindicator = 0;

				// The first button is re-highlighted on every pass. After the loop, only button 0
				// stands out.
				linear_scroll.getChildAt(0).setBackgroundColor(
						Color.parseColor("#FF5722"));

				btnPage.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("ResourceAsColor")
					@Override
					public void onClick(View v) {

						// The click handler takes the question index from the view id set when the
						// button was created.
						int k = v.getId();
						globalindicator = k;

						for (int jj = 0; jj < linear_scroll.getChildCount(); jj++) {

							if (k == jj) {
								linear_scroll.getChildAt(jj).setBackgroundColor(
										Color.parseColor("#FF5722"));
							} else {
								linear_scroll.getChildAt(jj).setBackgroundColor(
										Color.parseColor("#FFCCBC"));
							}
						}

						if (k < Questionsarray.size()) {

							// MovePreviousQuestion sets questionnumberr to k, so a pick made after
							// jumping is saved against question k.
							MovePreviousQuestion(k);

							Db.open();
							Questionsarray = Db.getQuestions(testid);
							Db.close();

							 userselectedarray = new ArrayList<String>();

							for (int i = 0; i < Questionsarray.size(); i++) {

								String[] s = Questionsarray.get(i).split(" subbu ");

								userselectedarray.add(s[11]);

							}
							Db.open();
							AttemptListArray = Db.getQuestionsattempt(testid);
							Log.e("AttemptListArray",
									AttemptListArray.size() + "");
							Db.close();

							// In review mode, jumping to a question also repaints the option
							// colours and loads that question's solution.
							if (AttemptListArray.size() > 0) {
								Log.e("inif AttemptListArray size",
										AttemptListArray.size() + "");

								solutionlay.setVisibility(View.VISIBLE);
								
								mrelative12.setVisibility(View.GONE);
								titletiming.setVisibility(View.GONE);
								playbtn.setVisibility(View.GONE);

								if (isrunning) {
									aCounter.cancel();
								}

								radioButton1.setEnabled(false);
								radioButton2.setEnabled(false);
								radioButton3.setEnabled(false);
								radioButton4.setEnabled(false);

								String[] questionsplit = Questionsarray.get(k)
										.split(" subbu ");

								String correctans = questionsplit[10];
							
								String rightans = questionsplit[12];
								String wrongans = questionsplit[13];

								Log.i("rightans", rightans);
								Log.i("wrongans", wrongans);

								// The correct option is coloured green and the other three red. An
								// empty or "null" field 10 leaves the colours as they were.
								if (correctans.length() > 0 && !correctans.equals("null")) {

									if (correctans.equals("1")) {
										radioButton1.setBackgroundColor(Color
												.parseColor("#4CAF50"));
										radioButton2.setBackgroundColor(Color
												.parseColor("#FF5252"));
										radioButton3.setBackgroundColor(Color
												.parseColor("#FF5252"));
										radioButton4.setBackgroundColor(Color
												.parseColor("#FF5252"));
									} else if (correctans.equals("2")) {
										radioButton1.setBackgroundColor(Color
												.parseColor("#FF5252"));
										radioButton2.setBackgroundColor(Color
												.parseColor("#4CAF50"));
										radioButton3.setBackgroundColor(Color
												.parseColor("#FF5252"));
										radioButton4.setBackgroundColor(Color
												.parseColor("#FF5252"));
									} else if (correctans.equals("3")) {
										radioButton1.setBackgroundColor(Color
												.parseColor("#FF5252"));
										radioButton2.setBackgroundColor(Color
												.parseColor("#FF5252"));
										radioButton3.setBackgroundColor(Color
												.parseColor("#4CAF50"));
										radioButton4.setBackgroundColor(Color
												.parseColor("#FF5252"));
									} else if (correctans.equals("4")) {
										radioButton1.setBackgroundColor(Color
												.parseColor("#FF5252"));
										radioButton2.setBackgroundColor(Color
												.parseColor("#FF5252"));
										radioButton3.setBackgroundColor(Color
												.parseColor("#FF5252"));
										radioButton4.setBackgroundColor(Color
												.parseColor("#4CAF50"));
									}

								}

								webviewsolution.clearView();
								webviewsolution.clearCache(true);
								// Field 3 of the row, collected into descriptionarraylist, is the
								// solution HTML loaded for the question.
								webviewsolution.loadDataWithBaseURL("",
										descriptionarraylist.get(k),
										"text/html", "utf-8", "");

							} else {

								solutionlay.setVisibility(View.GONE);
							}

						}

					}
				});

			}

			Log.e("testid b4 attemptListarray", testid);

			Db.open();
			// Whether the test was already attempted decides, after the lists are built, between
			// review mode and starting the countdown.
			AttemptListArray = Db.getQuestionsattempt(testid);
			Log.e("AttemptListArray", AttemptListArray.size() + "");
			Db.close();

			option1arraylist = new ArrayList<String>();
			option2arraylist = new ArrayList<String>();
			option3arraylist = new ArrayList<String>();
			option4arraylist = new ArrayList<String>();
			questionarraylist = new ArrayList<String>();
			correctanswerarraylist = new ArrayList<String>();
			userselectedarray = new ArrayList<String>();
			questionidarraylist = new ArrayList<String>();
			dbrightanswerlist = new ArrayList<String>();
			dbwronganswerlist = new ArrayList<String>();
			descriptionarraylist = new ArrayList<String>();

			questionnumber = "1";

			// Field layout per row: 3 is the solution, 4 the question HTML, 5 the question id, 6
			// to 9 the options, 10 the correct option and 11 the saved pick. These lists are
			// filled once and are not refreshed by later reloads.
			for (int i = 0; i < Questionsarray.size(); i++) {

				String[] questionsplit = Questionsarray.get(i)
						.split(" subbu ");

				for (int j = 0; j < questionsplit.length; j++) {
					Log.d("questionsid array split values " + i,
							questionsplit[j]);
				}

				questionidarraylist.add(questionsplit[5]);
				questionarraylist.add(questionsplit[4]);
				option1arraylist.add(questionsplit[6]);
				option2arraylist.add(questionsplit[7]);
				option3arraylist.add(questionsplit[8]);
				option4arraylist.add(questionsplit[9]);
				correctanswerarraylist.add(questionsplit[10]);
				userselectedarray.add(questionsplit[11]);
				descriptionarraylist.add(questionsplit[3]);

			}

			// The attempt starts at the first question.
			questionnumberr = 0;

			// Shows the raw seconds until the first tick replaces them with formatTime output.
			titletiming.setText("00:00:" + exam_time);

			// This call has to come after the list-building loop, because it indexes the option
			// and question lists.
			MoveNextQuestion(questionnumberr);

			Correctanswertxt = correctanswerarraylist.get(questionnumberr);

			if (AttemptListArray.size() > 0) {
				
				if(isrunning)
				{
					isrunning = false;
					aCounter.cancel();
				}
				

				Log.e("inif AttemptListArray size",
						AttemptListArray.size() + "");
				solutionlay.setVisibility(View.VISIBLE);
				mrelative12.setVisibility(View.GONE);
				titletiming.setVisibility(View.GONE);
				playbtn.setVisibility(View.GONE);

				if (isrunning) {
					aCounter.cancel();
				}

				radioButton1.setEnabled(false);
				radioButton2.setEnabled(false);
				radioButton3.setEnabled(false);
				radioButton4.setEnabled(false);

				// At startup, review mode shows question 0 with its correct option coloured and
				// its solution loaded.
				String[] questionsplit = Questionsarray.get(questionnumberr)
						.split(" subbu ");

				String correctans = questionsplit[10];
				
				if (correctans.length() > 0 && !correctans.equals("null")) {

					if (correctans.equals("1")) {
						radioButton1.setBackgroundColor(Color
								.parseColor("#4CAF50"));
						radioButton2.setBackgroundColor(Color
								.parseColor("#FF5252"));
						radioButton3.setBackgroundColor(Color
								.parseColor("#FF5252"));
						radioButton4.setBackgroundColor(Color
								.parseColor("#FF5252"));
					} else if (correctans.equals("2")) {
						radioButton1.setBackgroundColor(Color
								.parseColor("#FF5252"));
						radioButton2.setBackgroundColor(Color
								.parseColor("#4CAF50"));
						radioButton3.setBackgroundColor(Color
								.parseColor("#FF5252"));
						radioButton4.setBackgroundColor(Color
								.parseColor("#FF5252"));
					} else if (correctans.equals("3")) {
						radioButton1.setBackgroundColor(Color
								.parseColor("#FF5252"));
						radioButton2.setBackgroundColor(Color
								.parseColor("#FF5252"));
						radioButton3.setBackgroundColor(Color
								.parseColor("#4CAF50"));
						radioButton4.setBackgroundColor(Color
								.parseColor("#FF5252"));
					} else if (correctans.equals("4")) {
						radioButton1.setBackgroundColor(Color
								.parseColor("#FF5252"));
						radioButton2.setBackgroundColor(Color
								.parseColor("#FF5252"));
						radioButton3.setBackgroundColor(Color
								.parseColor("#FF5252"));
						radioButton4.setBackgroundColor(Color
								.parseColor("#4CAF50"));
					}

				}

				webviewsolution.clearCache(true);
				webviewsolution.clearView();

				webviewsolution.loadDataWithBaseURL("",
						descriptionarraylist.get(questionnumberr),
						"text/html", "utf-8", "");

			} else {

				Log.i("exam_time", exam_time);

				// A non-numeric exam_time throws NumberFormatException here, and nothing in
				// onCreate catches it.
				final int exttime = Integer.parseInt(exam_time);

				// The countdown ticks once per second over exam_time seconds. For example, "60"
				// gives a 60000 ms countdown.
				aCounter = new CountDownTimer(exttime * 1000, 1000) {
					public void onTick(long millisUntilFinished) {
						
						isrunning = true;
						titletiming.setText(formatTime(millisUntilFinished));
					}

					// Setting the label to "00:00" also blocks the radio handlers. The dialog is
					// shown after that.
					public void onFinish() {
						isrunning = false;
						titletiming.setText("00:00");

						try {
							checkTimer();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				aCounter.start();

				solutionlay.setVisibility(View.GONE);

			}

		}

	}

	/**
	 * Shows a dialog that cannot be cancelled. Its only button submits the attempt.
	 */
	protected void checkTimer() throws Exception {

		AlertDialog.Builder builder = new AlertDialog.Builder(Studytest.this,
				R.style.AppCompatAlertDialogStyle);
		builder.setTitle("Warning");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage("Times Up ! Click ok to submit");
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Reuses the submit view's click handler, so a timed-out test goes through the
				// same counting and upload as a manual submit.
				mrelative12.performClick();

			}
		});
		builder.show();

	}

	/**
	 * Shows the question at index: it restores the saved pick, sets the option texts, loads the
	 * question HTML and highlights the matching page button.
	 */
	protected void MoveNextQuestion(int index) {
		Log.i("index", "" + index);

		// An index at or past the row count leaves the screen unchanged. This is the case after
		// the last question is answered.
		if (index < Questionsarray.size()) {

			// Each move shifts the button strip 200 pixels to the right.
			scroll.scrollBy(200, 0);

			Db.open();
			// Reloaded so the pick just saved by a radio handler is reflected in field 11.
			Questionsarray = Db.getQuestions(testid);
			Db.close();
			userselectedarray = new ArrayList<String>();
			for (int i = 0; i < Questionsarray.size(); i++) {

				String[] s = Questionsarray.get(i).split(" subbu ");

				userselectedarray.add(s[11]);

			}

			if (userselectedarray.size() > 0) {
				Log.e("userselectedarray in category click",
						userselectedarray.get(index) + "");

				// A saved pick of "1" to "4" checks that option. Anything else, including empty,
				// clears all four.
				if (userselectedarray.get(index).equals("1")) {

					radioButton1.setChecked(true);
					radioButton2.setChecked(false);
					radioButton3.setChecked(false);
					radioButton4.setChecked(false);

				} else if (userselectedarray.get(index).equals("2")) {

					radioButton1.setChecked(false);
					radioButton2.setChecked(true);
					radioButton3.setChecked(false);
					radioButton4.setChecked(false);

				} else if (userselectedarray.get(index).equals("3")) {
					radioButton1.setChecked(false);
					radioButton2.setChecked(false);
					radioButton3.setChecked(true);
					radioButton4.setChecked(false);
				} else if (userselectedarray.get(index).equals("4")) {
					radioButton1.setChecked(false);
					radioButton2.setChecked(false);
					radioButton3.setChecked(false);
					radioButton4.setChecked(true);
				} else {

					radioButton1.setChecked(false);
					radioButton2.setChecked(false);
					radioButton3.setChecked(false);
					radioButton4.setChecked(false);
				}
			} else {
				radioButton1.setChecked(false);
				radioButton2.setChecked(false);
				radioButton3.setChecked(false);
				radioButton4.setChecked(false);
			}

			radioButton1.setText(option1arraylist.get(index));
			radioButton2.setText(option2arraylist.get(index));
			radioButton3.setText(option3arraylist.get(index));
			radioButton4.setText(option4arraylist.get(index));

			// The view is blanked first, then the question's HTML is loaded.
			webview.loadDataWithBaseURL("", "", "text/html", "utf-8", "");
			webview.loadDataWithBaseURL("", questionarraylist.get(index),
					"text/html", "utf-8", "");

			Correctanswertxt = correctanswerarraylist.get(index);
			mrelative12.setVisibility(View.VISIBLE);
			
			

			// Only the button at index is highlighted; every other button gets the pale colour.
			globalindicator = index;

			for (int jj = 0; jj < linear_scroll.getChildCount(); jj++) {

				if (index == jj) {
					linear_scroll.getChildAt(jj).setBackgroundColor(
							Color.parseColor("#FF5722"));
				} else {
					linear_scroll.getChildAt(jj).setBackgroundColor(
							Color.parseColor("#FFCCBC"));
				}
			}

		}
	}

	/**
	 * Splits milliseconds into hours, minutes and seconds and pads minutes and seconds to two
	 * digits. Hours appear only when non-zero. For example, 90000 gives "01 : 30" and 3725000
	 * gives "1 : 02 : 05".
	 */
	public String formatTime(long millis) {
		String output;
		long seconds = millis / 1000;
		long minutes = seconds / 60;
		long hours = minutes / 60;
		seconds = seconds % 60;
		minutes = minutes % 60;

		String secondsD = String.valueOf(seconds);
		String minutesD = String.valueOf(minutes);


		if (seconds < 10)
			secondsD = "0" + seconds;
		if (minutes < 10)
			minutesD = "0" + minutes;


		output =(hours > 0 ? hours + " : " : "")+minutesD+" : "+secondsD;
		return output;
	}

	/**
	 * Jumps to a chosen question: it sets questionnumberr and shows the question like
	 * MoveNextQuestion, but without scrolling or highlighting, since the page-button handler does
	 * its own highlighting.
	 */
	public void MovePreviousQuestion(int index) {

		Db.open();
		Questionsarray = Db.getQuestions(testid);
		Db.close();

		Log.i("index-------", "" + index);
		 // The index is stored before the range check, so questionnumberr follows the chosen
		 // button even when the index is past the end.
		 questionnumberr = index;
		Log.i("questionnumberr------", "" + questionnumberr);

		if (index < Questionsarray.size()) {

			mrelative12.setVisibility(View.VISIBLE);

			userselectedarray = new ArrayList<String>();

			for (int i = 0; i < Questionsarray.size(); i++) {

				String[] s = Questionsarray.get(i).split(" subbu ");

				userselectedarray.add(s[11]);

			}

			if (userselectedarray.size() > 0) {
				Log.e("userselectedarray in category click",
						userselectedarray.get(index) + "");

				if (userselectedarray.get(index).equals("1")) {

					radioButton1.setChecked(true);
					radioButton2.setChecked(false);
					radioButton3.setChecked(false);
					radioButton4.setChecked(false);

				} else if (userselectedarray.get(index).equals("2")) {

					radioButton1.setChecked(false);
					radioButton2.setChecked(true);
					radioButton3.setChecked(false);
					radioButton4.setChecked(false);

				} else if (userselectedarray.get(index).equals("3")) {
					radioButton1.setChecked(false);
					radioButton2.setChecked(false);
					radioButton3.setChecked(true);
					radioButton4.setChecked(false);
				} else if (userselectedarray.get(index).equals("4")) {
					radioButton1.setChecked(false);
					radioButton2.setChecked(false);
					radioButton3.setChecked(false);
					radioButton4.setChecked(true);
				} else {

					radioButton1.setChecked(false);
					radioButton2.setChecked(false);
					radioButton3.setChecked(false);
					radioButton4.setChecked(false);
				}
			} else {
				radioButton1.setChecked(false);
				radioButton2.setChecked(false);
				radioButton3.setChecked(false);
				radioButton4.setChecked(false);
			}

			radioButton1.setText(option1arraylist.get(index));
			radioButton2.setText(option2arraylist.get(index));
			radioButton3.setText(option3arraylist.get(index));
			radioButton4.setText(option4arraylist.get(index));

			webview.loadDataWithBaseURL("", "", "text/html", "utf-8", "");
			webview.loadDataWithBaseURL("", questionarraylist.get(index),
					"text/html", "utf-8", "");

			Correctanswertxt = correctanswerarraylist.get(index);

		} else {
			// An index past the end hides the submit view.
			mrelative12.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the countdown would otherwise outlive this screen and show its dialog on it
		if (aCounter != null) {
			aCounter.cancel();
		}
	}

	/**
	 * The Back key gets the same stop-timer-and-confirm-exit flow as the back image.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// replaces the default 'Back' button action
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (isrunning) {
				isrunning = false;
				aCounter.cancel();
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(
					Studytest.this, R.style.AppCompatAlertDialogStyle);
			builder.setTitle("Warning");
			builder.setIcon(R.drawable.ic_launcher);
			builder.setMessage("Are you sure want to exit ? ");
			builder.setCancelable(false);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							Db.open();
							Db.updateQuestionsattempt(testid, "");

							for (int i = 0; i < Questionsarray.size(); i++) {

								String[] qs = Questionsarray.get(i).split(
										" subbu ");

								if (qs[0].equals(testid)) {

									Db.updatequestionsanswer(testid, qs[5], "",
											"", "", "");

								}

							}

							Db.close();

							Intent i = new Intent(Studytest.this,
									StudyMaterialandTest.class);
							i.putExtra("categoryid", categoryid);
							i.putExtra("subcategoryid", subcategoryid);
							startActivity(i);
							finish();

						}

					});

			builder.setNegativeButton("Cancel", null);
			builder.show();

		}
		// Returning true for Back consumes the key, so the activity only closes through the
		// dialog's OK button.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}

	/**
	 * Posts the result lists to the server on a background thread. On success it marks the test as
	 * attempted and opens the score screen, and on failure it shows the server message.
	 */
	@SuppressLint("ResourceAsColor")
    class SubmitReview extends AsyncTask<Void, Void, Boolean> {

		String correctanswer;
		String description;

		String option1;
		String option2;
		String option3;
		String option4;

		String question;
		String questiontype;
		String question_id;
		String test_id;
		String test_name;
		String tips;
		int status;
		String message;
		JSONArray arr1;

		String correctquestions,incorrectquestions,uncorrectquestions;

		ProgressDialog pDialog;

		/**
		 * The three strings are the comma lists, or "0", built by the submit handler.
		 */
		public SubmitReview(String correct_questions, String incorrect_questions, String uncorrect_questions) {
			this.correctquestions = correct_questions;
			this.incorrectquestions = incorrect_questions;
			this.uncorrectquestions = uncorrect_questions;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			// Shown until onPostExecute runs.
			pDialog = new ProgressDialog(Studytest.this);
			pDialog.setMessage("Please wait.....");
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			boolean b;
			try {

				String URL = "http://www.quizserver.example/quiz/index.php/api/services/submitResult";
				Log.d("url-->>>", URL);
				
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();

				// testid and userid are read from the activity, so both must be set before execute
				// is called.
				parameters.add(new BasicNameValuePair("test_id", testid));
				parameters.add(new BasicNameValuePair("user_id", userid));
				parameters.add(new BasicNameValuePair("correct_question", correctquestions));
				parameters.add(new BasicNameValuePair("incorrect_question", incorrectquestions));
				parameters.add(new BasicNameValuePair("unattempt_question", uncorrectquestions));
				

				// ServerResponse sends the parameters as a POST and returns the parsed JSON
				// object.
				JSONObject obj = new ServerResponse(URL).getJSONObjectfromURL(
						ServerResponse.RequestType.POST, parameters);

				Log.e("parameters-->", parameters + "");
				Log.e("jsonobject-->", obj + "");

				status = obj.getInt("status");
				message = obj.getString("message");

				Log.e("status-->", status + "");
				Log.e("message-->", message);

				// The response must contain a "records" object. Without one, getJSONObject throws
				// and the result becomes false, even when status is 1.
				obj.getJSONObject("records");

				// Only status 1 counts as success. Any other value, or any exception, gives false.
				if (status == 1) {

					b = true;
				} else {
					b = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				b = false;
			}

			return b;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// The dismiss is wrapped in a try so a failure there does not stop the result from
			// being handled.
			if (pDialog != null) {
				try {
					pDialog.dismiss();
				} catch (Exception e) {

				}

			}
			if (result) {

				Db.open();
				// Stores "Y" as the attempt flag, the same flag the exit paths clear with an empty
				// string.
				Db.updateQuestionsattempt(testid, "Y");
				Db.close();
				
				Log.e("testid on b4 go to mainactiviity", testid);

				// Passes on the counts from the submit handler, along with the test details, to
				// the score screen.
				Intent i = new Intent(Studytest.this, MainActivityScore.class);
				i.putExtra("categoryid", categoryid);
				i.putExtra("testid", testid);
				i.putExtra("subcategoryid", subcategoryid);
				i.putExtra("exam_time", exam_time);
				i.putExtra("testname", testname);
				i.putExtra("right",rightanswers);
				i.putExtra("wrong",wronganswers);
				i.putExtra("unattempt",totalunattemptanswer);

				startActivity(i);
				finish();

			} else {

				// message stays null when the request fails before the response is read, so the
				// toast can read "Message--> null".
				Toast.makeText(getApplicationContext(), "Message--> " + message,
						Toast.LENGTH_SHORT).show();
			}

		}
	}
}
