/*
 * Lists the subcategories of the category whose id arrives as the "categoryid" intent extra. It
 * reads them from a local database through DBAdapter and refreshes them from a web service when
 * the cached rows are stale or missing. onCreate loads the cached rows, each a string split on
 * "subbu" into an id, a name and a sync date among other fields. It then either binds them at once
 * or starts Checksubcategory, which posts the category id, stores each returned material row, then
 * rereads the database and binds it through CategoryAdapter. Tapping a row opens the
 * test-and-material screen or the material screen for that subcategory.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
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

public class Subcategory extends Activity {
	ImageView back;
	ListView categorylist;
	/**
	 * scategoryList holds the raw database rows; subcategorylist holds only the rows handed to the
	 * adapter.
	 */
	ArrayList<String> scategoryList,subcategorylist;
	String categoryid;
	private InterstitialAd interstitial;
	DBAdapter db;
	/**
	 * subcategorynamecheck remembers the name of the last row added, so adjacent rows with the
	 * same name are shown once; the other two are written by the background task.
	 */
	String subcategorynamecheck,subcategory_id,subcategory_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.subcategory);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		Mint.initAndStartSession(this.getApplicationContext(), "MINT_API_KEY");
		categorylist=(ListView)findViewById(R.id.categorylist);
		  // Prepare an interstitial for the application.
	    interstitial = new InterstitialAd(Subcategory.this);
	    interstitial.setAdUnitId("ADMOB_INTERSTITIAL_AD_UNIT_ID");
	    interstitial.loadAd(adRequest);
	    // The listener shows the interstitial as soon as it finishes loading.
	    interstitial.setAdListener(new AdListener() {
	        public void onAdLoaded() {
	            displayInterstitial();
	        }
	    });
		back=(ImageView)findViewById(R.id.back);
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
			categoryid = extras.getString("categoryid");
		}
        // The back button starts MainActivity3 and finishes this activity, so it is not left on
        // the back stack.
        back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(Subcategory.this,MainActivity3.class);
				startActivity(i);
				finish();
			}
		});
        db = new DBAdapter(getApplicationContext());
		db.open(); 
		scategoryList=db.getsubCategories(categoryid);  
		db.close();
		// Today's date in yyyy-MM-dd form is compared with the sixth "subbu" field of the first
		// cached row, so all rows are judged fresh or stale together.
		Calendar c = Calendar.getInstance();
		System.out.println("Current time => "+c.getTime());
	    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	    String formattedDate = df.format(c.getTime());
         subcategorylist=new ArrayList<String>();
         // With no cached rows, the list is fetched when online; offline, only a toast is shown
         // and nothing is bound.
         if(scategoryList.size()>0){
        	 String [] synceddates=scategoryList.get(0).split("subbu");
             // Cached rows synced today are shown without contacting the server
             if(synceddates[5].equals(formattedDate)){
            	 // A row is skipped only when its name equals that of the last row added: names A,
            	 // A, B show A and B, but A, B, A show all three.
            	 for (int i = 0; i < scategoryList.size(); i++) {
         			 String [] fields=scategoryList.get(i).split("subbu");
         			if(!(fields[1].equals(subcategorynamecheck))){
         				subcategorylist.add(scategoryList.get(i));
         				subcategorynamecheck=fields[1];
         			}
         	     }
         		categorylist.setAdapter(new CategoryAdapter(subcategorylist, Subcategory.this));
             }else{
            	 if(Utils.isOnline()){
         			new Checksubcategory().execute();
         		}else{
         			categorylist.setAdapter(new CategoryAdapter(subcategorylist, Subcategory.this));
         		}
             }
         }else{
        	 if(Utils.isOnline()){
     			new Checksubcategory().execute();
     		}else{
     			Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
     		}
         }
	}
	/**
	 * The isLoaded check keeps show() from being called on an ad that has not finished loading.
	 */
	public void displayInterstitial() {
	    if (interstitial.isLoaded()) {
	        interstitial.show();
	    }
	} 
	/**
	 * Each element is a raw "subbu"-delimited row: field 0 is the subcategory id passed on in
	 * intents and field 1 is the name displayed.
	 */
	class CategoryAdapter extends BaseAdapter {

		ArrayList<String> categorieslist;
		RelativeLayout categorytest, categorymaterial;
		String name[];
		Context c;

		public CategoryAdapter(ArrayList<String> categorieslist, Context c) {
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

			// A new view is inflated for every position, and convertView is not reused.
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View cv = inflater.inflate(R.layout.categorylistinnersub, null);

			TextView categoryname = (TextView) cv.findViewById(R.id.categoryname);
		    categorytest = (RelativeLayout) cv.findViewById(R.id.categorytest);
			categorymaterial = (RelativeLayout) cv
					.findViewById(R.id.categorymaterial);
			// name is one field shared by every row, so later getView calls overwrite it; the
			// click handlers therefore split their own row again when tapped.
			name = categorieslist.get(position).split("subbu");
			categoryname.setText(name[1]);
			categorytest.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					name = categorieslist.get(position).split("subbu");
					Intent intent = new Intent(Subcategory.this,
							StudyMaterialandTest.class);
					intent.putExtra("categoryid", categoryid);
					intent.putExtra("subcategoryid", name[0]);
					startActivity(intent);
				}
			});
			categorymaterial.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					name = categorieslist.get(position).split("subbu");
					Intent i = new Intent(Subcategory.this,
							StudyMaterial.class);
					i.putExtra("categoryid", categoryid);
					i.putExtra("subcategoryid", name[0]);
					startActivity(i);
				}
			});
			return cv;
		}

	}
	/**
	 * Runs the network request and database writes off the UI thread, with a progress dialog shown
	 * from onPreExecute until onPostExecute.
	 */
	class Checksubcategory extends AsyncTask<Void, Void, Boolean> {
		String message;
		int status;
		ProgressDialog pDialog;
		JSONArray arr1;
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Subcategory.this);
			pDialog.setMessage("Loading.....");
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				String URL = "http://quiz.example/quiz/api/services/getSubcategory";
				Log.d("url-->>>", URL);
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                parameters.add(new BasicNameValuePair("category_id", categoryid));
				ServerResponse sr = new ServerResponse(URL);
				JSONObject obj = sr.getJSONObjectfromURL(ServerResponse.RequestType.POST,
						parameters);
				Log.e("parameters-->", "" + parameters);
				Log.e("jsonobject-->", "" + obj);
				status = obj.getInt("status");
				message = obj.getString("message");
				Log.e("status-->", "" + status);
				Log.e("message-->", message);
				Calendar c = Calendar.getInstance();
				System.out.println("Current time => "+c.getTime());
			    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			    String formattedDate = df.format(c.getTime());
				arr1 = obj.getJSONArray("records");
				for (int i = 0; i < arr1.length(); i++) {
					JSONObject obj1 = arr1.getJSONObject(i);
					subcategory_id = obj1.getString("subcategory_id");
					subcategory_name = obj1.getString("subcategory_name");
					JSONArray materials = obj1.getJSONArray("material");
					// One database row is written per material entry. A subcategory with three
					// materials gives three rows sharing an id and name, which the display loop
					// collapses into one. A subcategory with no materials writes no row.
					for (int j = 0; j < materials.length(); j++) {
						String page=materials.getJSONObject(j).getString("page");
						String audio=materials.getJSONObject(j).getString("audio");
						String material=materials.getJSONObject(j).getString("material");
						// The database is opened and closed around every single row.
						db.open();
						// Rows from an earlier day are replaced: the first row written clears the
						// table, and the rest are inserted after it.
						if(scategoryList.size()>0){
							String [] synceddates=scategoryList.get(0).split("subbu");
							if(!synceddates[5].equals(formattedDate)){
								db.updateSubCategory(categoryid,subcategory_id, subcategory_name, page, audio, material,formattedDate);
								scategoryList.clear();
							}
						}else{
							db.insertSubCategory(categoryid,subcategory_id, subcategory_name, page, audio, material,formattedDate);	
						}
						db.close();	
					}
					// These "name,id" entries are thrown away when onPostExecute replaces
					// subcategorylist on success; on failure they are kept but never bound.
					subcategorylist.add(subcategory_name+","+subcategory_id);	
				}
				if (status == 1) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			// A false result means the server sent a status other than 1; its message is shown in
			// a toast and the list is left as it was.
			if (result) {
				db.open(); 
				scategoryList=db.getsubCategories(categoryid);  
				db.close();
				 subcategorylist=new ArrayList<String>();
				// An empty database after the fetch leaves the list unbound.
				if(scategoryList.size()>0){
					 for (int i = 0; i < scategoryList.size(); i++) {
						 String [] fields=scategoryList.get(i).split("subbu");
						if(!(fields[1].equals(subcategorynamecheck))){
							subcategorylist.add(scategoryList.get(i));
							subcategorynamecheck=fields[1];
						}
		               }
	               categorylist.setAdapter(new CategoryAdapter(subcategorylist, Subcategory.this));
				}
			} else {
				Toast.makeText(getApplicationContext(), "Message--> "+message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
