/*
 * Walks from the category list into subcategories, test lists and study pages, checking several
 * behaviours. Each screen must pass the right extras, and subcategories and tests stored today
 * must be reused without the server. An offline start with nothing stored says so, and tests open
 * only once downloaded. StudyMaterial shows each page's HTML and plays its audio, either from a
 * downloaded file or streamed.
 */
package com.syvimex.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class BrowseTest extends AppTest {

	/**
	 * Reads the name TextView of a list row as laid out, so the row must be on screen.
	 */
	static String name(View row) {
		return ((TextView) row.findViewById(R.id.categoryname)).getText().toString();
	}

	@Test
	public void subcategoriesOfTheTappedCategoryOpenTheirTestsAndStudyPages() {
		Subcategory screen = category(0);
		assertEquals(2, ((ListView) screen.findViewById(R.id.categorylist)).getAdapter().getCount());
		assertEquals("World Capitals", name(row(screen, 0)));
		assertEquals("Rivers", name(row(screen, 1)));
		row(screen, 1).findViewById(R.id.categorytest).performClick();
		// getNextStartedActivity removes the intent it returns, so the later next() sees the
		// study-page intent rather than this one.
		Intent tests = shadowOf(screen).getNextStartedActivity();
		assertEquals(StudyMaterialandTest.class.getName(), tests.getComponent().getClassName());
		assertEquals("1", tests.getStringExtra("categoryid"));
		assertEquals("12", tests.getStringExtra("subcategoryid"));
		row(screen, 1).findViewById(R.id.categorymaterial).performClick();
		assertEquals("12", next(screen, StudyMaterial.class).subcategoryid);
	}

	@Test
	public void subcategoriesSyncedTodayComeFromTheLocalTable() {
		category(0);
		// With the server gone, the reopened screen can only get its rows from what the first
		// visit stored today.
		server.stop();
		Subcategory again = open(Subcategory.class, new Intent().putExtra("categoryid", "1"));
		assertEquals("Rivers", name(row(again, 1)));
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes Utils.isOnline return false.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void offlineWithNothingStoredSaysSo() {
		offline();
		open(Subcategory.class, new Intent().putExtra("categoryid", "1"));
		assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowsOfAnEarlierDayAreReplacedAndCachedTestsStayListedWithoutTheServer() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		// Rows dated an earlier day force a refetch; afterwards the first subcategory row carries
		// today's date in its sixth subbu field.
		db.insertSubCategory("1", "11", "Old Capitals", "1", "http://quiz.example/quiz/uploads/audio/old.wav", "<p>old</p>", "2000-01-01");
		db.insertTests("1", "11", "101", "Old Test", "", "Y", "60", "2000-01-01");
		assertEquals("World Capitals", name(row(category(0), 0)));
		assertEquals(MainActivity3.today(), db.getsubCategories("1").get(0).split("subbu")[5]);
		server.stop();
		Intent intent = new Intent().putExtra("categoryid", "1").putExtra("subcategoryid", "11");
		assertEquals("Old Test", name(row(open(StudyMaterialandTest.class, intent), 0)));
		// The failed test fetch leaves its message unset, yet the cached test row is still listed.
		assertEquals("Message--> null", ShadowToast.getTextOfLatestToast());
		offline();
		assertEquals("Old Test", name(row(open(StudyMaterialandTest.class, intent), 0)));
	}

	@Test
	public void aDownloadedTestOpensAndOneWithoutQuestionsKeepsItsButton() {
		Subcategory screen = category(0);
		row(screen, 0).findViewById(R.id.categorytest).performClick();
		StudyMaterialandTest tests = next(screen, StudyMaterialandTest.class);
		assertEquals("Capitals Test 2", name(row(tests, 1)));
		View empty = row(tests, 1);
		// The second test has no questions, so its download ends with a toast and the button stays
		// visible.
		empty.findViewById(R.id.downloadtest).performClick();
		idle();
		assertEquals("No questoinaries", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, empty.findViewById(R.id.downloadtest).getVisibility());

		View first = row(tests, 0);
		// Before its download, tapping the row opens nothing.
		first.findViewById(R.id.testlay).performClick();
		assertNull(shadowOf(tests).getNextStartedActivity());
		first.findViewById(R.id.downloadtest).performClick();
		idle();
		assertEquals(View.GONE, first.findViewById(R.id.downloadtest).getVisibility());
		// A new screen on the same intent also hides the button, so the download mark is stored
		// and not kept only on the view.
		assertEquals(View.GONE, row(open(StudyMaterialandTest.class, tests.getIntent()), 0)
				.findViewById(R.id.downloadtest).getVisibility());
		// Both the name and the row layout open Studytest.
		first.findViewById(R.id.categoryname).performClick();
		assertEquals("101", next(tests, Studytest.class).testid);
		first.findViewById(R.id.testlay).performClick();
		Studytest test = next(tests, Studytest.class);
		assertEquals("101", test.testid);
		assertEquals("Capitals Test", test.testname);
		assertEquals("60", test.exam_time);
		assertEquals(3, test.Questionsarray.size());

		tests.findViewById(R.id.back).performClick();
		assertEquals("1", next(tests, Subcategory.class).categoryid);
	}

	@Test
	public void studyPagesShowTheirHtmlAndPlayTheirDownloadedAudio() throws Exception {
		Subcategory screen = category(0);
		row(screen, 0).findViewById(R.id.categorymaterial).performClick();
		StudyMaterial pages = next(screen, StudyMaterial.class);
		assertEquals(2, pages.viewPager.getAdapter().getCount());
		// A positive height shows the pager was laid out.
		assertTrue(pages.viewPager.getHeight() > 0);
		assertEquals("capitals.wav", pages.audiotext.getText().toString());
		View page = (View) pages.viewPager.getAdapter().instantiateItem(pages.viewPager, 1);
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.contains("Capitals of Asia"));

		File saved = new File(Environment.getExternalStorageDirectory(), ".TickAudio/capitals.wav");
		pages.imageView.performClick();
		// The dialog offers a download on the positive button and streaming on the negative one.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Online", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The saved file must match the server's file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/quizserver/audio/capitals.wav").toPath()),
				Files.readAllBytes(saved.toPath()));
		assertTrue(pages.mPlayer.isPlaying());
		// Kept to prove that the later tap plays the saved file without asking again.
		Dialog shown = ShadowDialog.getLatestDialog();

		pages.viewPager.setCurrentItem(1);
		assertEquals("rivers.wav", pages.audiotext.getText().toString());
		// Changing page stops playback and shows the new page's audio name.
		assertFalse(pages.mPlayer.isPlaying());
		pages.viewPager.setCurrentItem(0);
		pages.imageView.performClick();
		assertTrue(pages.mPlayer.isPlaying());
		assertSame(shown, ShadowDialog.getLatestDialog());
	}

	@Test
	public void onlineAudioBuffersThenPlaysAndEachPageStreamsItsOwn() {
		Subcategory screen = category(0);
		row(screen, 0).findViewById(R.id.categorymaterial).performClick();
		StudyMaterial pages = next(screen, StudyMaterial.class);
		// a call in the wrong state throws, as on a device
		shadowOf(pages.mPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		pages.imageView.performClick();
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs a single main-looper task so the progress dialog can be seen before buffering
		// finishes.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(pages.pd.isShowing());
		idle();
		assertFalse(pages.pd.isShowing());
		assertTrue(pages.mPlayer.isPlaying());
		pages.imageView.performClick();
		pages.viewPager.setCurrentItem(1);
		pages.imageView.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// After switching to the second page, the player must be set to that page's own audio URL.
		assertEquals(DataSource.toDataSource("http://quiz.example/quiz/uploads/audio/rivers.wav"),
				shadowOf(pages.mPlayer).getDataSource());
		assertTrue(pages.mPlayer.isPlaying());
	}
}
