package com.syvimex.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import quizserver.QuizServer;

/**
 * Runs the app under Robolectric against the quiz server stand-in; background tasks run in line
 * and any audio file plays for a second.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	QuizServer server;

	String data() {
		return QuizServer.DEFAULT_DATA;
	}

	@Before
	public void startServer() throws Exception {
		server = QuizServer.start(data());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the screen that the given one started last, checking that it is of the given class. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	/** The row at the given position as laid out on screen. */
	static View row(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.categorylist);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static MainActivity3 start() {
		return open(MainActivity3.class, new Intent());
	}

	/** MainActivity3, then the category at the given position. */
	static Subcategory category(int position) {
		MainActivity3 main = start();
		ListView list = (ListView) main.findViewById(R.id.categorylist);
		list.performItemClick(row(main, position), position, position);
		return next(main, Subcategory.class);
	}

	/** From the start to the first test of the first subcategory, its questions downloaded. */
	static Studytest firstTest() {
		Subcategory screen = category(0);
		row(screen, 0).findViewById(R.id.categorytest).performClick();
		StudyMaterialandTest tests = next(screen, StudyMaterialandTest.class);
		View test = row(tests, 0);
		test.findViewById(R.id.downloadtest).performClick();
		idle();
		test.findViewById(R.id.testlay).performClick();
		return next(tests, Studytest.class);
	}

	static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The stored fields of a question of the test 101, as Studytest splits them. */
	static String[] stored(int question) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		return db.getQuestions("101").get(question).split(" subbu ");
	}
}
