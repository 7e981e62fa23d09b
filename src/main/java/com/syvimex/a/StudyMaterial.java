/*
 * Shows the study pages of one subcategory in a swipeable pager, each page rendering stored HTML
 * in a WebView, with one audio clip per page that plays from a cached file, streams, or is
 * downloaded first. onCreate reads rows from DBAdapter, keeps those of the chosen subcategory in
 * contentsarray, and the pager adapter, the title and both playback paths all read from that list.
 * One shared MediaPlayer serves every page, so page changes, completion and lifecycle callbacks
 * reset it before a new data source can be set. The pos field records the current page for the
 * playback dialog.
 */
package com.syvimex.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.splunk.mint.Mint;
import com.syvimex.a.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class StudyMaterial extends Activity {

	ImageView back, imageView, audioplaybutton;
	String categoryid, subcategoryid, testid;
	LinearLayout materiallay;
	DBAdapter db;
	ArrayList<String> materialArraylist, contentsarray;
	ListView categorylist;
	WebView webview;
	RelativeLayout testlaybtn, Materiallaybtn;
	MediaPlayer mPlayer;
	TextView audiotext;
	/**
	 * Index of the page on screen, updated in onPageSelected and read by playOnline and the
	 * Download button to pick the audio URL.
	 */
	int pos = 0;
	ProgressDialog pd;
	ViewPager viewPager;
	MyPagerAdapter myPagerAdapter;
	/**
	 * Folder where downloaded clips are saved under their title, so the play button can find a
	 * cached copy before asking to stream or download.
	 */
	File SDCardRoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.studymaterial);

		// The leading dot makes this a hidden folder on the storage's file system.
		SDCardRoot = new File(Environment.getExternalStorageDirectory(),".TickAudio");

		if (!SDCardRoot.exists()) {
			SDCardRoot.mkdirs();
		}

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		mPlayer = new MediaPlayer();
		back = (ImageView) findViewById(R.id.back);
		audiotext = (TextView) findViewById(R.id.audiotext);
		imageView = (ImageView) findViewById(R.id.audioplaybutton);
		viewPager = (ViewPager) findViewById(R.id.myviewpager);
		categorylist = (ListView) findViewById(R.id.categorylist);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			categoryid = extras.getString("categoryid");
			subcategoryid = extras.getString("subcategoryid");
		}
		db = new DBAdapter(getApplicationContext());
		Mint.initAndStartSession(getApplicationContext(), "YOUR_MINT_API_KEY");
		db.open();
		// Each row is split on "subbu"; field 0 is compared with subcategoryid and fields 3 and 4
		// are joined back, so a row needs at least five fields. For example,
		// "7subbu…subbuURLsubbuHTML" becomes "URLsubbuHTML" when subcategoryid is "7".
		materialArraylist = db.getsubCategories(categoryid);
		contentsarray = new ArrayList<String>();
		// each page entry is kept as "<audio url>subbu<html content>"
		for (int i = 0; i < materialArraylist.size(); i++) {
			String[] materialsarraystring = materialArraylist.get(i).split(
					"subbu");
			if (subcategoryid.equals(materialsarraystring[0])) {
				contentsarray.add(materialsarraystring[3] + "subbu"
						+ materialsarraystring[4]);
			}
		}
		db.close();
		// The adapter gets only the page count here; instantiateItem reads the activity's
		// contentsarray field for each page's HTML.
		myPagerAdapter = new MyPagerAdapter(contentsarray.size(),
				contentsarray, this);
		viewPager.setAdapter(myPagerAdapter);
		// The listener below sets titles only on page changes, so the first page's title is set
		// here.
		setAudioTitle(0);

		// All three callbacks stop the player, so any swipe stops and resets the audio, even one
		// that settles back on the same page.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pos = position;
				setAudioTitle(position);
				stopMediaPlayer();

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				stopMediaPlayer();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				stopMediaPlayer();
			}
		});

		// Subcategory is started again with the same ids and this activity is finished, instead of
		// relying on the back stack.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(StudyMaterial.this, Subcategory.class);
				i.putExtra("categoryid", categoryid);
				i.putExtra("subcategoryid", subcategoryid);
				startActivity(i);
				finish();
			}
		});

		// Resetting after completion returns the player to idle, so the next tap starts again from
		// setDataSource.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				try {
					// also reached when streamed audio fails to prepare, so the buffering dialog goes
					if (pd != null) {
						pd.dismiss();
					}
					imageView.setImageResource(android.R.drawable.ic_media_play);
					mPlayer.stop();
					mPlayer.reset();
				} catch (Exception e) {
				}

			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The file name is the title text, the same name DownloadAudio writes, so a
				// finished download is played locally from then on.
				File f = new File(SDCardRoot.getAbsolutePath()+File.separator+audiotext.getText().toString());
				if (f.exists()) {
					playLocal(SDCardRoot.getAbsolutePath()+File.separator+audiotext.getText().toString());
				} else {
					// A paused stream falls through to the dialog; choosing Online then resumes it
					// through the exception path in playOnline.
					if (mPlayer != null && mPlayer.isPlaying()) {
						mPlayer.pause();
						imageView.setImageResource(android.R.drawable.ic_media_play);
					} else {
						showAudioAlert();
					}
				}
			}
		});

	}

	/**
	 * Offers two ways to get the current page's audio, with both choices first checking the
	 * connection through Utils.isOnline.
	 */
	protected void showAudioAlert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(StudyMaterial.this);
		builder.setTitle("Play Audio");

		builder.setNegativeButton("Online", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (Utils.isOnline()) {
					playOnline();
				} else {
					Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
				}
			}
		});

		builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (Utils.isOnline()) {
					// Element 0 of the page entry is the audio URL; the title becomes the saved
					// file's name.
					new DownloadAudio(contentsarray.get(pos).split("subbu")[0], audiotext.getText().toString()).execute();
				} else {
					Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
				}
			}
		});

		builder.show();

	}

	/**
	 * Works as a play/pause toggle: after a reset, setDataSource and a synchronous prepare succeed
	 * and playback starts; if a source is already set, the call throws, the exception is
	 * swallowed, and isPlaying decides whether to resume or pause.
	 */
	protected void playLocal(String audioname) {

		try {
			mPlayer.setDataSource(audioname);
			mPlayer.prepare();
		} catch (Exception e) {
		}
		if (!mPlayer.isPlaying()) {
			mPlayer.start();
			imageView.setImageResource(android.R.drawable.ic_media_pause);
		} else {
			mPlayer.pause();
			imageView.setImageResource(android.R.drawable.ic_media_play);
		}

	}

	protected void playOnline() {
		String[] contentarray = contentsarray.get(pos).split("subbu");
		// Stored in the field, so the completion listener can also dismiss this dialog.
		pd = new ProgressDialog(this);
		pd.setMessage("Buffering.....");
		pd.show();
		try {
			mPlayer.setDataSource(contentarray[0]);
			// prepareAsync buffers away from the UI thread; once prepared, the dialog goes and the
			// audio starts.
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Cleared so this callback runs once for this stream on the shared player.
					mp.setOnPreparedListener(null);
					pd.dismiss();
					mp.start();
					imageView.setImageResource(android.R.drawable.ic_media_pause);
				}
			});
			mPlayer.prepareAsync();
			// Returning here skips the toggle below; playback begins only in onPrepared.
			return;
		} catch (Exception e) {
			// setDataSource throws while a source is set, so paused audio resumes below
			pd.dismiss();
		}
		// Reached only when setDataSource threw, meaning a source is already loaded.
		if (!mPlayer.isPlaying()) {
			Log.i("Start", "started");
			mPlayer.start();
			imageView.setImageResource(android.R.drawable.ic_media_pause);
		} else {
			Log.i("Stop", "Stopped");
			mPlayer.pause();
			imageView.setImageResource(android.R.drawable.ic_media_play);
		}
	}

	// the audio title is the file name segment of the page's audio url
	protected void setAudioTitle(int position) {
		String[] urlparts = contentsarray.get(position).split("subbu")[0]
				.split("//")[1].split("/");
		audiotext.setText(urlparts[4]);
	}

	/**
	 * Reset runs in both branches because setDataSource only works on an idle player, and the next
	 * page needs a new source.
	 */
	protected void stopMediaPlayer() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			imageView.setImageResource(android.R.drawable.ic_media_play);
			mPlayer.stop();
			mPlayer.reset();
		} else if (mPlayer != null) {
			// a paused player is reset too, so the next page's audio can be set
			mPlayer.reset();
		}
	}

	/**
	 * A playing clip is stopped when the activity leaves the foreground; a paused one keeps its
	 * source.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
			mPlayer.reset();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
			mPlayer.reset();
		}
	}

	/**
	 * Each page is keyed by its own inflated view, so isViewFromObject checks identity and
	 * destroyItem removes that same view.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		int numberOfPages;
		LayoutInflater mLayoutInflater;

		public MyPagerAdapter(int size, ArrayList<String> contentsarray,
				Context context) {
			numberOfPages = size;
			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return numberOfPages;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View itemView = mLayoutInflater.inflate(R.layout.materialpagebodylay, container, false);
			WebView webview = (WebView) itemView.findViewById(R.id.webview);
			// Consuming long presses blocks text selection and the context menu on the page
			// content.
			webview.setLongClickable(false);
			webview.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
			String html = contentsarray.get(position).split("subbu")[1];

			webview.loadDataWithBaseURL("", html, "text/html",
					"UTF-8", "");
			container.addView(itemView);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}
	
	/**
	 * Downloads one clip on a background thread into SDCardRoot under the given name, then either
	 * plays it or deletes the partial file, depending on whether the byte count matched.
	 */
	class DownloadAudio extends AsyncTask<Void, Void, Boolean>{
		
		/**
		 * A separate dialog from the activity's pd, so streaming and downloading do not dismiss
		 * each other's dialogs.
		 */
		ProgressDialog pd;
		String urlpath, audioname;

		public DownloadAudio(String url, String audioname) {
			super();
			this.urlpath =url;
			this.audioname = audioname;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(StudyMaterial.this);
			pd.setMessage("Downloading.....");
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String filepath = null;
			try {
				URL url = new URL(urlpath);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

				urlConnection.setRequestMethod("GET");

				urlConnection.setDoOutput(false);
				urlConnection.connect();
				String filename = audioname;
				Log.i("Local filename:", "" + filename);
				File file = new File(SDCardRoot.getAbsolutePath()+File.separator+filename);

				if (!file.exists()) {
					// FileOutputStream truncates an existing file anyway, so an earlier partial
					// copy is overwritten from the start.
					file.createNewFile();
				}
				FileOutputStream fileOutput = new FileOutputStream(file);
				InputStream inputStream = urlConnection.getInputStream();
				// This is -1 when the server sends no length; then a read that ends without an error
				// counts as complete.
				int totalSize = urlConnection.getContentLength();
				int downloadedSize = 0;
				byte[] buffer = new byte[1024];
				int bufferLength = 0;
				// read returns -1 at end of stream, which ends the loop.
				while ((bufferLength = inputStream.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, bufferLength);
					downloadedSize += bufferLength;
					Log.i("Progress:", "downloadedSize:" + downloadedSize
							+ "totalSize:" + totalSize);
				}
				// close the output stream when complete
				fileOutput.close();
				// With a length of 50000, reading 50000 bytes sets filepath; stopping at 30000
				// leaves it null, so the result is false.
				if (totalSize < 0 || downloadedSize == totalSize) {
					filepath = file.getPath();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// Any I/O failure yields false, which makes onPostExecute delete the file.
				filepath = null;
				e.printStackTrace();
			}
			Log.i("filepath:", " " + filepath);
			return filepath != null;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			pd.dismiss();
			// Plays the file only when the download completed; a failed or cut-off one is removed
			// so that the next tap offers the download again.
			if (result) {
				playLocal(SDCardRoot.getAbsolutePath()+File.separator+audioname);
			} else {
				new File(SDCardRoot.getAbsolutePath()+File.separator+audioname).delete();
			}
		}
	}

}
