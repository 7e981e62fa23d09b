/*
 * Lists quiz category names, caching them in the local database with the day they were fetched,
 * and opens Subcategory with the id of the tapped category. onCreate reads the stored rows. When
 * the first row carries today's date, the rows are shown at once. Otherwise, if a network is up,
 * Checkcategory posts to the server in the background, rewrites the table and, on success, reloads
 * and shows it. categoryList is shared by the click listener, showCategories and the task, and
 * each DBAdapter use is bracketed by open and close.
 */
package com.syvimex.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.syvimex.a.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher: lists the categories and opens Subcategory for the one tapped.
 */
public class MainActivity3 extends Activity {
	ListView categorylist;
	ArrayList<String> categoryList;
	DBAdapter db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivity3);
		categorylist = (ListView) findViewById(R.id.categorylist);
		categorylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(MainActivity3.this, Subcategory.class);
				// showCategories builds the names in categoryList's order, so the clicked position
				// picks the matching stored row, whose first field is the id.
				i.putExtra("categoryid", categoryList.get(position).split(",")[0]);
				startActivity(i);
			}
		});
		// Kept in a field because Checkcategory reuses the same adapter in doInBackground and
		// onPostExecute.
		db = new DBAdapter(getApplicationContext());
		db.open();
		categoryList = db.getCategories();
		db.close();
		// Categories stored today are shown without contacting the server
		if (categoryList.size() > 0 && categoryList.get(0).split(",")[2].equals(today())) {
			showCategories();
		} else if (Utils.isOnline()) {
			// Rows from an earlier day are not shown while offline; only the toast appears.
			new Checkcategory().execute();
		} else {
			Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The stored third field is compared with this string by equals, so a row counts as today's
	 * only when it was written with this same pattern.
	 */
	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
	}

	// Each stored row is "id,name,syncedDate"; the list shows the names.
	void showCategories() {
		ArrayList<String> names = new ArrayList<String>();
		for (String row : categoryList) {
			names.add(row.split(",")[1]);
		}
		categorylist.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	class Checkcategory extends AsyncTask<Void, Void, Boolean> {
		String message;
		ProgressDialog pDialog;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(MainActivity3.this);
			pDialog.setMessage("Loading.....");
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				String URL = "http://quiz.example/quiz/api/services/getCategory";
				JSONObject obj = new ServerResponse(URL).getJSONObjectfromURL(ServerResponse.RequestType.POST,
						new ArrayList<NameValuePair>());
				// If the request fails before this line, message stays null and the failure toast
				// reads "Message--> null".
				message = obj.getString("message");
				JSONArray arr1 = obj.getJSONArray("records");
				String formattedDate = today();
				db.open();
				for (int i = 0; i < arr1.length(); i++) {
					JSONObject obj1 = arr1.getJSONObject(i);
					// The first row replaces whatever an earlier day stored; the rest are added.
					if (i == 0) {
						db.updateCategory(obj1.getString("category_id"), obj1.getString("category_name"), formattedDate);
					} else {
						db.insertcategory(obj1.getString("category_id"), obj1.getString("category_name"), formattedDate);
					}
				}
				db.close();
				// status is read only after the rows are written, so they stay stored even when it
				// is not 1.
				return obj.getInt("status") == 1;
			} catch (Exception e) {
				Log.e("getCategory", "" + e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			if (result) {
				db.open();
				categoryList = db.getCategories();
				db.close();
				showCategories();
			} else {
				Toast.makeText(getApplicationContext(), "Message--> " + message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
