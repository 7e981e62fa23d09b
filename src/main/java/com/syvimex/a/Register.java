/*
 * Lets a user register or log in after a test, then uploads the test's counts and opens the score
 * screen. The caller passes the test identifiers and a space-separated string of three counts. The
 * RegisterTask or LoginTask constructor splits that string into the activity's count fields, which
 * CallSubmit hands to SubmitTask. Both account tasks store the returned user id under "ruserid" in
 * MyPrefs, and SubmitTask reads it back, so an account task must finish before the upload. An
 * account-exists reply swaps the register form for the login form. Cancel skips the upload and
 * goes straight to the score screen.
 */
package com.syvimex.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.splunk.mint.Mint;
import com.syvimex.a.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Register extends Activity{
	Button registerbtn;
	Button cancel;
	EditText reg_mail;
	EditText reg_password;
	EditText reg_confirm;
	SharedPreferences sharedpreferences;
	SharedPreferences sh_Pref;
	SharedPreferences.Editor toEdit;
	String name,email,categoryid,subcategoryid,testname,exam_time,testid;
	/**
	 * Filled by the RegisterTask or LoginTask constructor and read by CallSubmit. They stay null
	 * until one of those tasks has been created.
	 */
	public String correct_questionss,incorrect_questionss,uncorrect_questionss,submitreviewdata;
	DBAdapter db;
	//login from here//
	Button btn_login;
	EditText login_password;
	EditText login_user;
	TextView link_signup;
	//layout
	RelativeLayout registercenterlay;
	RelativeLayout logincenterlay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		db = new DBAdapter(getApplicationContext());
		// MyPrefs is where both account tasks write the user id and where SubmitTask reads it.
		sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		//get the intent
		
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	categoryid = extras.getString("categoryid");
			subcategoryid = extras.getString("subcategoryid");
			testname=extras.getString("testname");
			exam_time = extras.getString("exam_time");
			testid = extras.getString("testid");
			// Expected as three counts separated by single spaces, in the order correct,
			// incorrect, unattempted.
			submitreviewdata = extras.getString("submitreviewdata");
			 Log.e("submitreviewdata in register", submitreviewdata);
        }
		
        
		
		//register Mint
		Mint.initAndStartSession(getApplicationContext(), "YOUR_MINT_API_KEY");
		reg_mail = (EditText) findViewById(R.id.reg_mail);
		reg_password = (EditText) findViewById(R.id.reg_password);
		reg_confirm=(EditText) findViewById(R.id.reg_confirm);
		registerbtn = (Button) findViewById(R.id.btnreg);
		cancel = (Button) findViewById(R.id.cancel);
		//login btn from here
		
		link_signup = (TextView) findViewById(R.id.link_signup);
		btn_login = (Button) findViewById(R.id.btn_login);
		login_password = (EditText) findViewById(R.id.login_email);
		login_user = (EditText) findViewById(R.id.login_user);
		registercenterlay = (RelativeLayout) findViewById(R.id.registercenterlay);
		logincenterlay = (RelativeLayout) findViewById(R.id.logincenterlay);
		
		registercenterlay.setVisibility(View.VISIBLE);
		btn_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String mail = login_user.getText().toString();
				String password = login_password.getText().toString();
				// The checks run in order and stop at the first failure, setting the error on the
				// field at fault. The request starts only with a valid email, a non-empty password
				// and a connection.
				if(mail.length()>0){
					if(isValidEmail(mail)){
						if(password.length()>0){
							if (Utils.isOnline()) {
								new LoginTask(mail,password,submitreviewdata).execute();
							} else {
								Toast.makeText(getApplicationContext(),"Please check your internet connection",
										Toast.LENGTH_SHORT).show();
							}
						}
						else{
							login_password.setError("Enter Password");
						}
						
					}
					else{
						login_user.setError("Enter valid emailaddress");
					}
				}
				else{
					login_user.setError("Enter valid emailaddress");
				}
				
			}
		});

		//registeration callback
		registerbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                  name = reg_mail.getText().toString();
                  String password = reg_password.getText().toString();
                  String passwordconfirm = reg_confirm.getText().toString(); 
                  // Same cascade as login, plus a non-empty confirmation equal to the password.
                  // Only then does RegisterTask start; it is given the confirmation, which at that
                  // point equals the password.
                  if(name.length()>0){
                	  if(isValidEmail(name)){
                		  if(password.length()>0){
                			  if(passwordconfirm.length()>0){
                				  if(password.equals(passwordconfirm)){
                					  Log.e("Logintask calling", "unamess");
                		               
                		                if (Utils.isOnline()) {
                		                	new RegisterTask(name,passwordconfirm,submitreviewdata).execute();
                		                	
                		                } else {
                		                    Toast.makeText(getApplicationContext(),"Please check your internet connection",
                		                            Toast.LENGTH_SHORT).show();
                		                }
                				  }
                				  else{
                					  reg_confirm.setError("Password mismatch");
                				  }
                				  
                			  }
                			  else{
                				  reg_confirm.setError("Enter confirm password");
                			  }
                		  }
                		  else{
                			  reg_password.setError("Enter Password");
                		  }
                		  
                	  }
                	  else{
                		  reg_mail.setError("Enter valid emailaddress");
                	  }
                  }
                  else{
                	  reg_mail.setError("Enter valid emailaddress");
                  }

			}});

        // Skips the upload but still marks the test attempted. It builds the same counts as
        // SubmitTask's success path before opening the score screen.
        cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				db.open();
				db.updateQuestionsattempt(testid, "Y");
				db.close();
				db.open();
				ArrayList<String> answersarray = db.getQuestions(testid);
				db.close();
				ArrayList<String> rightanswerlist = new ArrayList<String>();
				ArrayList<String> wronganswerlist = new ArrayList<String>();
				// Counting mirrors MainActivityScore: field 12 or 13 counts when non-empty and not
				// the text "null", and unattempted is the remainder of the row total.
				for(int i=0;i<answersarray.size();i++){
					   String[] name = answersarray.get(i).split(" subbu ");
					   if(name[12].length()>0 && !name[12].equals("null")){
						   String rightanswer = name[12];
						   rightanswerlist.add(rightanswer);
					   }
					   if(name[13].length()>0 && !name[13].equals("null")){
						   String wronganswer = name[13];
						   wronganswerlist.add(wronganswer);
					   }
				}
				Intent i = new Intent(Register.this, MainActivityScore.class);
                i.putExtra("categoryid", categoryid);
                i.putExtra("subcategoryid", subcategoryid);
				i.putExtra("exam_time", exam_time);
				i.putExtra("testname", testname);
				i.putExtra("testid", testid);
				i.putExtra("right", rightanswerlist.size()+"");
				i.putExtra("wrong", wronganswerlist.size()+"");
				i.putExtra("unattempt", (answersarray.size() - (rightanswerlist.size()+wronganswerlist.size()))+"");
				startActivity(i);
				finish();
				
			}});
	}

	private boolean isValidEmail(String email) 
	{
	    String EMAIL_PATTERN = 
	    		"^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	    Pattern pattern = Pattern.compile(EMAIL_PATTERN);
	    Matcher matcher = pattern.matcher(email);
	    return matcher.matches();
	}

	/**
	 * Sends the registration and reports success when the server status is 1, with the one
	 * exception set in the catch block.
	 */
	class RegisterTask extends AsyncTask<Void, Void, Boolean> {
		int status;
		String message;
		ProgressDialog pDialog;
		String u_fname, u_email, u_id, u_status,email,password,submitreviewdata;
		

		public RegisterTask( String email,String password,String submitreviewdata) {
			this.email = email;
			this.password = password;
			this.submitreviewdata = submitreviewdata;
			Log.e("submitreviewdata in Logintask", submitreviewdata);
			// This runs on the UI thread at construction, so the count fields are set before the
			// task executes. submitreviewdata needs at least three space-separated parts, or this
			// throws ArrayIndexOutOfBoundsException.
			String[] submitdata = submitreviewdata.split(" ");
			correct_questionss = submitdata[0];
			incorrect_questionss = submitdata[1];
			uncorrect_questionss = submitdata[2];

		}

		@Override
		protected Boolean doInBackground(Void... params) {

			Boolean b;
			try {
				String URL = "http://www.quizserver.example/quiz/api/services/Register";
				Log.d("url-->>>", URL);
				String[] emailparts = email.split("@");
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("username", emailparts[0]));
				parameters.add(new BasicNameValuePair("emailid",email));
				parameters.add(new BasicNameValuePair("password",password));
				ServerResponse serverResponse = new ServerResponse(URL);
				JSONObject obj = serverResponse.getJSONObjectfromURL(ServerResponse.RequestType.POST, parameters);

     			// status and message are read before records. If records is missing and
     			// getJSONObject throws, message is already set for the catch block to test.
     			status = obj.getInt("status");
				message = obj.getString("message");
				JSONObject records = obj.getJSONObject("records");
				u_id = records.getString("userid");
				u_email = records.getString("emailid");
				Log.i("u_id", u_id);
				
				  // The id and email are stored before status is checked, so they are written even
				  // when status is not 1.
				  Utils.updateSharedPreference("sp_useremail",u_email);
				  
				  Utils.updateSharedPreference("ruserid",u_id);
				  // This write into MyPrefs is the copy SubmitTask reads. commit is synchronous,
				  // so the id is saved before onPostExecute can start the upload.
				  SharedPreferences.Editor editor = sharedpreferences.edit(); editor.putString("ruserid",u_id); editor.commit();
				 

				if (status == 1)
					b = true;
				else
					b = false;
			} catch (Exception e1) {
				e1.printStackTrace();
				// only the reply that the account exists (it has no records) goes on, to the login form
				b = message != null && message.contains("Username or email");
			}
			return b;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// pDialog is then created and placed on main thread
			pDialog = new ProgressDialog(Register.this);
			pDialog.setMessage("Please wait.....");
			pDialog.show();

		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			// A true result carrying the account-exists message switches forms instead of
			// uploading. Any other success goes on to CallSubmit.
			if (result && message != null) {
				Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
				if (message.contains("Username or email")) {
					// account already exists: switch to the login form
					registercenterlay.setVisibility(View.GONE);
					logincenterlay.setVisibility(View.VISIBLE);

				} else {
					CallSubmit();
					
				}

			} else {
				Toast.makeText(getApplicationContext(), "Message--> " + message, Toast.LENGTH_SHORT).show();
			}

		}

	}
	
	/**
	 * Uses the count fields set by the most recently constructed account task. With no connection
	 * it only shows a toast, and the user stays on this screen.
	 */
	public void CallSubmit() {
		if (Utils.isOnline()) {
			new SubmitTask(correct_questionss,incorrect_questionss,uncorrect_questionss).execute();
		} else {
			Toast.makeText(getApplicationContext(),"Please check your internet connection",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Posts the test id, the stored user id and the three counts. On success it marks the test
	 * attempted and opens the score screen.
	 */
	class SubmitTask extends AsyncTask<Void, Void, Boolean> {
		int status;
		String message;
		ProgressDialog pDialog;
		JSONArray arr1;
		String question,option1,option2,option3,option4,description,tips,correctanswer,questiontype, question_id, test_id, test_name;
		
        String correctquestions,incorrectquestions,uncorrectquestions;
		

		public SubmitTask(String correct_questions,String incorrect_questions,String uncorrect_questions) {
			this.correctquestions = correct_questions;
			this.incorrectquestions = incorrect_questions;
			this.uncorrectquestions = uncorrect_questions;
			

		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// pDialog is then created and placed on main thread
			pDialog = new ProgressDialog(Register.this);
			pDialog.setMessage("Please wait.....");
			pDialog.show();

		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			
			Boolean b;
			try {
				   // Defaults to null when no account task has stored an id in MyPrefs.
				   String userid = sharedpreferences.getString("ruserid", null);
				String URL = "http://www.quizserver.example/quiz/index.php/api/services/submitResult";
				Log.d("url-->>>", URL);
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("test_id", testid));
				parameters.add(new BasicNameValuePair("user_id", userid));
				parameters.add(new BasicNameValuePair("correct_question",correctquestions));
				parameters.add(new BasicNameValuePair("incorrect_question",incorrectquestions));
				parameters.add(new BasicNameValuePair("unattempt_question",uncorrectquestions));

				ServerResponse serverResponse = new ServerResponse(URL);
				JSONObject obj = serverResponse.getJSONObjectfromURL(
						ServerResponse.RequestType.POST, parameters);

				status = obj.getInt("status");
				message = obj.getString("message");
				// Any exception, including a missing status or message, yields false.
				// onPostExecute then shows the message, which may still be null.
				if (status == 1)
					b = true;
				else
					b = false;
			} catch (Exception e1) {
				e1.printStackTrace();
				b = false;
			}
			return b;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			if (result) {
				// The test is flagged attempted only after the server accepts the result. The rows
				// are then re-read and counted locally, so the score screen gets database counts
				// rather than the submitted string.
				db.open();
				db.updateQuestionsattempt(testid, "Y");
				db.close();
				db.open();
				ArrayList<String> answersarray = db.getQuestions(testid);
				db.close();
				ArrayList<String> rightanswerlist = new ArrayList<String>();
				ArrayList<String> wronganswerlist = new ArrayList<String>();
				for(int i=0;i<answersarray.size();i++){
					   String[] name = answersarray.get(i).split(" subbu ");
					   if(name[12].length()>0 && !name[12].equals("null")){
						   String rightanswer = name[12];
						   rightanswerlist.add(rightanswer);
					   }
					   if(name[13].length()>0 && !name[13].equals("null")){
						   String wronganswer = name[13];
						   wronganswerlist.add(wronganswer);
					   }
				}
				Intent i = new Intent(Register.this, MainActivityScore.class);
                i.putExtra("categoryid", categoryid);
                i.putExtra("subcategoryid", subcategoryid);
				i.putExtra("exam_time", exam_time);
				i.putExtra("testname", testname);
				i.putExtra("testid", testid);
				i.putExtra("right", rightanswerlist.size()+"");
				i.putExtra("wrong", wronganswerlist.size()+"");
				i.putExtra("unattempt", (answersarray.size() - (rightanswerlist.size()+wronganswerlist.size()))+"");
				startActivity(i);
				finish();
				
			} else {
				Toast.makeText(getApplicationContext(),"Message--> " + message,Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	/**
	 * Same request and storage steps as RegisterTask, but without a username field. Every failure,
	 * including a reply without records, yields false.
	 */
	class LoginTask extends AsyncTask<Void, Void, Boolean> {
		int status;
		String message;
		ProgressDialog pDialog;
		String u_fname, u_email, u_id, u_status,email,password,submitreviewdata;
		

		public LoginTask( String email,String password,String submitreviewdata) {
			this.email = email;
			this.password = password;
			this.submitreviewdata = submitreviewdata;
			Log.e("submitreviewdata in Logintask", submitreviewdata);
			// Sets the shared count fields again, so the login path reaches CallSubmit with counts
			// in place even when no RegisterTask was created.
			String[] submitdata = submitreviewdata.split(" ");
			correct_questionss = submitdata[0];
			incorrect_questionss = submitdata[1];
			uncorrect_questionss = submitdata[2];

		}

		@Override
		protected Boolean doInBackground(Void... params) {

			Boolean b;
			try {
				String URL = "http://www.quizserver.example/quiz/api/services/Login";
				Log.d("url-->>>", URL);
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("emailid",email));
				parameters.add(new BasicNameValuePair("password",password));
				ServerResponse serverResponse = new ServerResponse(URL);
				JSONObject obj = serverResponse.getJSONObjectfromURL(ServerResponse.RequestType.POST, parameters);

     			status = obj.getInt("status");
				message = obj.getString("message");
				JSONObject records = obj.getJSONObject("records");
				u_id = records.getString("userid");
				u_email = records.getString("emailid");
				
				  Utils.updateSharedPreference("sp_useremail",u_email);
				  
				  Utils.updateSharedPreference("ruserid",u_id);
				  SharedPreferences.Editor editor = sharedpreferences.edit(); editor.putString("ruserid",u_id); editor.commit();
				 

				if (status == 1)
					b = true;
				else
					b = false;
			} catch (Exception e1) {
				e1.printStackTrace();
				b = false;
			}
			return b;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// pDialog is then created and placed on main thread
			pDialog = new ProgressDialog(Register.this);
			pDialog.setMessage("Please wait.....");
			pDialog.show();

		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			if (result && message != null) {
				Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
				// A true result carrying the account-exists message ends with the toast. Every
				// other success uploads the result.
				if (!message.contains("Username or email")) {
					CallSubmit();
					
				}

			} else {
				Toast.makeText(getApplicationContext(), "Message--> " + message, Toast.LENGTH_SHORT).show();
			}

		}

	}

}
