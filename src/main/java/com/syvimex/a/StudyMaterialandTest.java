/*
 * Lists the tests of one category and subcategory and lets the user download a test's questions
 * and open it. onCreate reads the two ids from the intent and loads test records from DBAdapter.
 * It shows them directly when the first record's stored date is today; otherwise, when online, it
 * runs Checktest, which stores newly seen tests from the server and rebuilds the list. TestAdapter
 * draws each comma-separated record, and its download button runs Checktestquestions, which stores
 * the questions and marks the test downloaded. Only rows whose questions are stored open
 * Studytest, which receives the ids, the test name and the exam time.
 */
package com.syvimex.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.splunk.mint.Mint;
import com.syvimex.a.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class StudyMaterialandTest extends Activity {

	/**
	 * Filled from intent extras and left null when there are none; both are sent to the server,
	 * used for the database query and passed on to Subcategory and Studytest.
	 */
	String categoryid,subcategoryid;
 ListView categorylist;
	ArrayList<String> subcategorylist;
	/**
	 * Every use opens and closes the adapter around its calls, in onCreate as well as in both
	 * background tasks and their result handlers.
	 */
	DBAdapter db;
	ImageView back;
	/**
	 * Holds the records returned by db.getTests, one comma-separated string per test; Checktest
	 * replaces it after a successful refresh.
	 */
	ArrayList<String> testList;
	ArrayList<String> questionidarraylist, questiontypearraylist, questionarraylist, descriptionarraylist, tipsarraylist,
	option1arraylist, option2arraylist, option3arraylist, option4arraylist, correctanswerarraylist;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call has
		// to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.studytest);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		db=new DBAdapter(getApplicationContext());
		Mint.initAndStartSession(getApplicationContext(), "YOUR_MINT_API_KEY");

		Intent intent=getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle!=null)
		{
			categoryid= bundle.getString("categoryid");
			subcategoryid= bundle.getString("subcategoryid");
		}
		categorylist=(ListView)findViewById(R.id.categorylist);
		back=(ImageView)findViewById(R.id.back);

		// Returns to Subcategory with only the category id, and finish removes this screen from
		// the back stack.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(StudyMaterialandTest.this,Subcategory.class);
				i.putExtra("categoryid",categoryid);
				startActivity(i);
				finish();
			}
		});

		Log.e("b4 get test categoryid & scategoryid", categoryid+","+subcategoryid);
		db.open();
		testList=db.getTests(categoryid,subcategoryid);
		db.close();
		Calendar c = Calendar.getInstance();
		System.out.println("Current time => "+c.getTime());
		// Uses the same yyyy-MM-dd pattern Checktest stores with each new test, so the strings
		// match only when the record was stored on the current calendar day.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String formattedDate = df.format(c.getTime());
		subcategorylist=new ArrayList<>();
		// Only the first record's sixth field, index 5, decides whether the whole list counts as
		// current.
		if(testList.size()>0)
		{
			// cached tests are reused only when they were fetched today
			if(testList.get(0).split(",")[5].equals(formattedDate))
			{
				subcategorylist=testList;
				categorylist.setAdapter(new TestAdapter(subcategorylist, StudyMaterialandTest.this));
			}
			else 
			{
				// With a stale cache and a connection, Checktest fetches again and then redraws
				// the list from the database.
				if (Utils.isOnline())
				{
					new Checktest().execute();
				}
				else
				{
					// Offline with an out-of-date cache, the cached tests are shown as they are.
					categorylist.setAdapter(new TestAdapter(testList, StudyMaterialandTest.this));
				}
			}
		}
		else 
		{
			// With nothing cached and no connection, only a toast appears and the list gets no
			// adapter.
			if (Utils.isOnline())
			{
				new Checktest().execute();
			}
			else
			{

				Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();

			}
		}
	}



	/**
	 * Turns each stored record into a row, inflating a new row view on every getView call rather
	 * than reusing convertView.
	 */
	class TestAdapter extends BaseAdapter
	{
		ArrayList<String> categorieslist,questionsarraylist;
		Context c;
		String[] name;
		/**
		 * These fields are overwritten on every getView call and so describe the row drawn last;
		 * the click handlers re-split the record found through the view's tag instead.
		 */
		int pos;

		public TestAdapter(ArrayList<String> categorieslist, Context c) {
			super();
			this.categorieslist = categorieslist;
			this.c = c;
			
		}
		@Override
		public int getCount() {
			return categorieslist.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view=inflater.inflate(R.layout.categorylistinnertest, null);
			TextView categoryname=(TextView)view.findViewById(R.id.categoryname);
			final TextView  downloadtest=(TextView)view.findViewById(R.id.downloadtest);
			final TextView  review=(TextView)view.findViewById(R.id.review);
			RelativeLayout testlay=(RelativeLayout)view.findViewById(R.id.testlay);
			pos=position;
			// record format: id,name,description,downloaded,exam_time,date
			name=categorieslist.get(position).split(",");
			categoryname.setText(name[1]);
			// A "Y" in the downloaded field hides the download button, and the click handlers then
			// use the button's visibility as the downloaded flag.
			if (name[3].equals("Y")) 
			{
				downloadtest.setVisibility(View.GONE);
			}
			else
			{
				downloadtest.setVisibility(View.VISIBLE);
			}
			testlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The tag holds the row position set at the end of getView, so the handler
					// reads the record of the row that was tapped.
					String[] name=categorieslist.get(Integer.parseInt(v.getTag().toString())).split(",");
					Log.e("arraylist split values", name[1]+" , "+name[0]+" , "+name[3]+","+name[4]);
					Log.e("testid testlayclcik", name[0]);
					// While the download button is visible the test has no stored questions, so a
					// tap on the row does nothing.
					if (downloadtest.getVisibility()==View.VISIBLE) 
					{


					}
					else{
						// Studytest opens on top of this screen, which stays on the back stack.
						Intent intent=new Intent(getApplicationContext(),Studytest.class);
						intent.putExtra("categoryid", categoryid);
						intent.putExtra("subcategoryid", subcategoryid);
						intent.putExtra("testname", name[1]);
						intent.putExtra("testid", name[0]);
						intent.putExtra("exam_time", name[4]);
						startActivity(intent);
					}

				}
			});
			categoryname.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String[] name=categorieslist.get(Integer.parseInt(v.getTag().toString())).split(",");

					Intent intent=new Intent(getApplicationContext(),Studytest.class);
					intent.putExtra("categoryid", categoryid);
					intent.putExtra("subcategoryid", subcategoryid);
					intent.putExtra("testname", name[1]);
					intent.putExtra("testid", name[0]);
					intent.putExtra("exam_time", name[4]);
					// like a tap on the row, this opens only a test whose questions are stored
					if (downloadtest.getVisibility()!=View.VISIBLE)
					{
						startActivity(intent);
					}
				}
			});

			// Hands the row's own button to the task so the task can hide it once the questions
			// are stored.
			downloadtest.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {


					Log.e("position download click", Integer.parseInt(v.getTag().toString())+"" );
					String[] name=categorieslist.get(Integer.parseInt(v.getTag().toString())).split(",");

					if (Utils.isOnline())
					{
						new Checktestquestions(name[0],name[1],downloadtest,StudyMaterialandTest.this).execute();
					}
					else
					{

						Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();

					}
				}
			});
			review.setVisibility(View.GONE);
			review.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {


				}
			});



			// Tags are read only when a click happens, so setting them after the listeners are
			// attached still works.
			testlay.setTag(position);
			categoryname.setTag(position);
			downloadtest.setTag(position);


			return view;
		}

	}


	/**
	 * Fetches the test list for the current ids and saves tests not yet stored. The list is then
	 * shown again from the database.
	 */
	class Checktest extends AsyncTask<Void, Void, Boolean> {

		String message,test_id,test_name,exam_time;
		int status;
		JSONArray arr1;
		ProgressDialog pDialog;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(StudyMaterialandTest.this);
			pDialog.setMessage("Loading.....");
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				String URL = "http://quiz.example/quiz/index.php/api/services/getTest";	
				Log.d("url-->>>", URL);
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				// The server is asked by category_id and subcategory_id in a POST form body.
				parameters.add(new BasicNameValuePair("category_id", categoryid));
				parameters.add(new BasicNameValuePair("subcategory_id", subcategoryid));
				ServerResponse object = new ServerResponse(URL);
				JSONObject obj = object.getJSONObjectfromURL(ServerResponse.RequestType.POST, parameters);
				Log.e("parameters-->", parameters+"");
				Log.e("jsonobject-->",obj+"");
				// getInt, getString and getJSONArray throw when a key is missing; the catch turns
				// that into a false result, and message stays null if the failure came before it
				// was read.
				status=obj.getInt("status");
				message=obj.getString("message");
				Log.e("status-->", status+"");
				Log.e("message-->", message);
				arr1=obj.getJSONArray("records");
				for (int i = 0; i < arr1.length(); i++)
				{
					JSONObject objLive=arr1.getJSONObject(i);
					test_id=objLive.getString("test_id");
					test_name=objLive.getString("test_name");
					exam_time=objLive.getString("exam_time");
					db.open();
					Calendar c = Calendar.getInstance();
					System.out.println("Current time => "+c.getTime());
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					String formattedDate = df.format(c.getTime());
					// Only unseen test ids are inserted, with empty description and downloaded
					// fields and today's date, plus one attempt record each. Tests that are
					// already stored keep their downloaded flag and date.
					boolean testpresent=db.checktestidpresent(test_id);
					if (testpresent==false) 
					{
						db.insertTests(categoryid, subcategoryid,test_id,test_name,"", "", exam_time,formattedDate);
						db.insertTestAttempt(test_id);
					}
					db.close();
				}
				// Records are stored even when status is not 1; the task then still reports
				// failure.
				return status == 1;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			if(result)
			{
				// Rereading the database lists old and new tests together in the same record
				// format.
				db.open();
				testList=db.getTests(categoryid,subcategoryid);
				db.close();
				categorylist.setAdapter(new TestAdapter(testList, StudyMaterialandTest.this));
			} 
			else {
				Toast.makeText(getApplicationContext(), "Message--> " + message, Toast.LENGTH_SHORT).show();
				// the tests stored earlier stay listed
				categorylist.setAdapter(new TestAdapter(testList, StudyMaterialandTest.this));
			}
		}
	}
	/**
	 * Downloads the questions of one test and stores them under the test's id and name.
	 */
	class Checktestquestions extends AsyncTask<Void, Void, Boolean> {
		Context c;
		String message,question_id,questiontype,question,description,option1,option2,option3,option4,correctanswer,tips,test_name;
		int status;
		JSONArray arr1;
		ProgressDialog pDialog;
		String testid,testname;
		TextView downloadtest;
		/**
		 * The context is used for the progress dialog, and the button view is shown or hidden when
		 * the task finishes.
		 */
		public Checktestquestions(String test_id, String testname,TextView downloadtest, Context c) {
			super();
			this.testid = test_id;
			this.testname = testname;
			this.c = c;
			this.downloadtest=downloadtest;
		}
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(c);
			pDialog.setMessage("Downloading please wait.....");
			pDialog.show();
			questionidarraylist = new ArrayList<>(); questiontypearraylist = new ArrayList<>(); questionarraylist = new ArrayList<>(); descriptionarraylist = new ArrayList<>(); tipsarraylist = new ArrayList<>();
			option1arraylist = new ArrayList<>(); option2arraylist = new ArrayList<>(); option3arraylist = new ArrayList<>(); option4arraylist = new ArrayList<>(); correctanswerarraylist = new ArrayList<>();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				String URL = "http://quiz.example/quiz/index.php/api/services/getQuestion";	
				Log.d("url-->>>", URL);
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				// The server is asked only by test_id.
				parameters.add(new BasicNameValuePair("test_id", testid));
				ServerResponse object = new ServerResponse(URL);
				JSONObject obj = object.getJSONObjectfromURL(ServerResponse.RequestType.POST, parameters);
				Log.e("parameters-->", parameters+"");
				Log.e("jsonobject-->",obj+"");
				status=obj.getInt("status");
				message=obj.getString("message");
				Log.e("status-->", status+"");
				Log.e("message-->", message);
				arr1=obj.getJSONArray("records");
				for (int i = 0; i < arr1.length(); i++)
				{
					JSONObject objLive=arr1.getJSONObject(i);
					question_id=objLive.getString("question_id");
					questiontype=objLive.getString("questiontype");
					// optString gives an empty string for a missing question, while a missing key
					// read with getString aborts the whole download.
					question=objLive.optString("question");
					description=objLive.getString("description");
					tips=objLive.getString("description");
					option1=objLive.getString("option1");
					option2=objLive.getString("option2");
					option3=objLive.getString("option3");
					option4=objLive.getString("option4");
					correctanswer=objLive.getString("correctanswer");
					// Each question is stored with its own open and close. If a later record
					// fails, the questions already stored stay in the database and the test is not
					// marked downloaded.
					db.open();
					db.InsertQuestions(testid,testname,question_id,tips, option1, option2,option3,option4, correctanswer,question,description);
					db.close();
				}
				return status == 1;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			// Only a reply with status 1 whose questions were all stored marks the test
			// downloaded; otherwise the download button stays visible.
			if (result)
			{
				// Hiding the button and storing "Y" keep the live row and later redraws in step,
				// so the row now opens Studytest.
				downloadtest.setVisibility(View.GONE);
				db.open();
				db.updateTestdownload(testid,"Y");
				db.close();
				Toast.makeText(getApplicationContext(), "Questoinaries downloaded successfully", 100).show();

			} 
			else {
				downloadtest.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), "No questoinaries", 100).show();
			}
		}
	}
}
