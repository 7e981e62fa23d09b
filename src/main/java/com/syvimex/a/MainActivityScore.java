/*
 * Shows a pie chart of one test's results and offers a way back to that test's study screen.
 * onCreate reads the test identifiers from the Intent extras, loads the test's questions through
 * DBAdapter, and counts them into three buckets that fill the shared series and renderer fields.
 * onResume then builds the chart view from those fields, so it relies on onCreate having run
 * first. The back image, the report area and the back key all start Studytest with the same
 * identifiers and finish this screen.
 */
package com.syvimex.a;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class MainActivityScore extends Activity {
	private GraphicalView mChartView;
	private CategorySeries mSeries = new CategorySeries("");
	private DefaultRenderer mRenderer = new DefaultRenderer();
	/**
	 * Labels and colors pair with VALUES by index, so all three arrays must keep the same length
	 * and order: correct, wrong, unattempted.
	 */
	private static String[] NAME_LIST = { "Correct", "Wrong" ,"Unattempt"};
	private static int[] COLORS = { Color.GREEN, Color.RED, Color.DKGRAY };
	double[] VALUES;
	ImageView back;
	RelativeLayout viewreport;
	private DBAdapter db;
	String testid,categoryid,subcategoryid,exam_time,testname,right,wrong;
	ArrayList<String> Questionsarray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitymainscore);
		db = new DBAdapter(getApplicationContext());
		Bundle extras = getIntent().getExtras();
        // The counts passed as extras are only stored or logged. The chart counts below are
        // recomputed from the database, so they can differ from what the caller sent.
        if (extras != null) {
        	 exam_time = extras.getString("exam_time");
        	 testname = extras.getString("testname");
        	 categoryid = extras.getString("categoryid");
        	 subcategoryid = extras.getString("subcategoryid");
        	 testid = extras.getString("testid");
        	 right = extras.getString("right");
        	 wrong = extras.getString("wrong");
        	 String unattempt = extras.getString("unattempt");
        	 Log.e("screvalues",right+","+wrong+","+unattempt);
        }
        
        db.open();
        // Each row is one string with fields joined by " subbu ". Every row must reach index 13,
        // or the indexing below throws ArrayIndexOutOfBoundsException.
        Questionsarray=db.getQuestions(testid);
        db.close();
        ArrayList<String> rightanswerlist = new ArrayList<String>();
        ArrayList<String> wronganswerlist = new ArrayList<String>();
        for(int i=0;i<Questionsarray.size();i++){
        	  String[] name = Questionsarray.get(i).split(" subbu ");
              Log.i("name", name[12]);
              // A field counts only when it is non-empty and not the literal text "null". A row
              // can land in both lists or in neither.
              if(name[12].length()>0 && !name[12].equals("null")){
              	String rightanswer = name[12];
          	   rightanswerlist.add(rightanswer);
              }
              if(name[13].length()>0 && !name[13].equals("null")){
              	String wronganswer = name[13];
          	   wronganswerlist.add(wronganswer);
              }
        	
        }
        Log.i("rightanswerlist", rightanswerlist.size()+"");
        Log.i("wronganswerlist", wronganswerlist.size()+"");
        Log.i("unattempt", (Questionsarray.size() - (rightanswerlist.size()+wronganswerlist.size()))+"");
        Log.e("score sizes", rightanswerlist.size()+" "+wronganswerlist.size()+" "+(Questionsarray.size() - (rightanswerlist.size()+wronganswerlist.size())));
         // Unattempted is the remainder. With 10 rows, of which 6 fill field 12 and 3 fill field
         // 13, VALUES is {6, 3, 1}. A row filling both fields is counted twice and lowers the
         // remainder.
         VALUES = new double[] { rightanswerlist.size(), wronganswerlist.size(), Questionsarray.size() - (rightanswerlist.size()+wronganswerlist.size()) };
        back = (ImageView) findViewById(R.id.back);
        viewreport = (RelativeLayout) findViewById(R.id.viewreport);
        // The report area and the back image run identical handlers: they open Studytest for the
        // same test and finish, so this score screen does not stay behind it.
        viewreport.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Log.e("testid on b4 go to studytest", testid);
        		Intent i = new Intent(MainActivityScore.this, Studytest.class);
                i.putExtra("categoryid", categoryid);
                i.putExtra("testid", testid);
				i.putExtra("subcategoryid", subcategoryid);
				i.putExtra("exam_time", exam_time);
				i.putExtra("testname", testname);
				startActivity(i);
				finish();
			}
        });
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.e("testid on b4 go to studytest", testid);
        		Intent i = new Intent(MainActivityScore.this, Studytest.class);
                i.putExtra("categoryid", categoryid);
                i.putExtra("testid", testid);
				i.putExtra("subcategoryid", subcategoryid);
				i.putExtra("exam_time", exam_time);
				i.putExtra("testname", testname);
				startActivity(i);
				finish();
				
			}
		});
		mRenderer.setChartTitleTextSize(20);
		mRenderer.setLabelsTextSize(20);
		mRenderer.setLabelsColor(Color.BLACK);
		mRenderer.setLegendTextSize(15);
		int margin[] = new int[4];
		margin[0] = 0;
		mRenderer.setMargins(margin);
		for (int i = 0; i < VALUES.length; i++) {
			// The label joins the name with the double count, so 6 shows as "Correct 6.0". The
			// color index (itemCount − 1) % 3 gives 0, 1, 2, which keeps green, red and dark gray
			// in step with NAME_LIST.
			mSeries.add(NAME_LIST[i]+ " "+ VALUES[i], VALUES[i]);
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);
			mRenderer.addSeriesRenderer(r);
		}
		// On a fresh create mChartView is still null, so this repaint is skipped and onResume
		// draws the chart.
		if (mChartView != null) {
			mChartView.repaint();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The chart view is built once, on the first resume after onCreate has filled mSeries and
		// mRenderer. Later resumes only repaint the existing view.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
			mChartView = ChartFactory.getPieChartView(this, mSeries, mRenderer);
			mRenderer.setClickEnabled(true);
			mRenderer.setSelectableBuffer(10);
			layout.addView(mChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		} else {
			mChartView.repaint();
		}
		
	}
	
	/**
	 * Back goes to Studytest with the same identifiers as the click handlers and finishes this
	 * screen before the default back handling runs.
	 */
	@Override
	public void onBackPressed() {
		Log.e("testid on b4 go to studytest", testid);
		Intent i = new Intent(MainActivityScore.this, Studytest.class);
        i.putExtra("categoryid", categoryid);
        i.putExtra("testid", testid);
		i.putExtra("subcategoryid", subcategoryid);
		i.putExtra("exam_time", exam_time);
		i.putExtra("testname", testname);
		startActivity(i);
		finish();
		super.onBackPressed();
	}

}
