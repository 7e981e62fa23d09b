/*
 * Robolectric tests of submitting the first test. answerAndSubmit drives the test screen, and
 * score() also stores user id "7" and follows on to the score screen. Each test then checks the
 * server's recorded results, the next started activity, the chart values or the review screen. The
 * user id must be stored before the submit click, because without one Register opens and nothing
 * is sent.
 */
package com.syvimex.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.syvimex.a.utils.Utils;

import java.util.Arrays;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Submitting a test, the score and the review. */
public class SubmitTest extends AppTest {

	/**
	 * Reads an option's background colour; the cast throws ClassCastException unless the
	 * background is a ColorDrawable.
	 */
	static int color(RadioButton option) {
		return ((ColorDrawable) option.getBackground()).getColor();
	}

	/** Question 1 answered right, question 2 wrong, question 3 left, then submitted. */
	static Studytest answerAndSubmit() {
		Studytest test = firstTest();
		// Per the doc comment, these two clicks on the same option give question 1 a right answer
		// and question 2 a wrong one.
		test.radioButton2.performClick();
		wait(500);
		test.radioButton2.performClick();
		wait(500);
		test.mrelative12.performClick();
		idle();
		return test;
	}

	static MainActivityScore score() {
		// Set before submitting so the result goes to the server instead of opening Register.
		Utils.updateSharedPreference("ruserid", "7");
		return next(answerAndSubmit(), MainActivityScore.class);
	}

	@Test
	public void withAStoredUserTheResultGoesToTheServerAndTheScoreOpens() {
		MainActivityScore score = score();
		assertEquals("101", score.testid);
		// The server records form fields as strings, so the counts are compared as "1", not 1.
		assertEquals("7", server.results.get(0).get("user_id"));
		assertEquals("101", server.results.get(0).get("test_id"));
		assertEquals("1", server.results.get(0).get("correct_question"));
		assertEquals("1", server.results.get(0).get("incorrect_question"));
		assertEquals(Arrays.asList("1", "1"), Arrays.asList(score.right, score.wrong));
		// Submitting also writes the attempt for test 101 to the local database, seen here as a
		// single "Y".
		assertEquals(Arrays.asList("Y"), new DBAdapter(RuntimeEnvironment.getApplication()).open().getQuestionsattempt("101"));
	}

	@Test
	public void whenTheServerCantBeReachedTheScoreDoesNotOpen() {
		Utils.updateSharedPreference("ruserid", "7");
		Studytest test = firstTest();
		// Stopped before the submit click, so the result call cannot reach the server.
		server.stop();
		test.mrelative12.performClick();
		idle();
		assertNull(shadowOf(test).getNextStartedActivity());
	}

	@Test
	public void withoutAUserRegisterOpensWithTheResult() {
		Studytest test = answerAndSubmit();
		Intent register = shadowOf(test).getNextStartedActivity();
		assertEquals(Register.class.getName(), register.getComponent().getClassName());
		// Without a user the counts travel to Register as one space-separated string instead of
		// reaching the server.
		assertEquals("1 1 0", register.getStringExtra("submitreviewdata"));
		assertEquals(0, server.results.size());
	}

	@Test
	public void theScoreCountsTheUnansweredQuestionAsUnattempted() {
		MainActivityScore score = score();
		// Right, wrong and unattempted, one each; a delta of 0 demands exact values.
		assertArrayEquals(new double[] { 1, 1, 1 }, score.VALUES, 0);
		assertTrue(((LinearLayout) score.findViewById(R.id.chart)).getChildAt(0) instanceof GraphicalView);
	}

	@Test
	public void theReviewShowsEachQuestionsCorrectOptionAndSolution() {
		MainActivityScore score = score();
		score.back.performClick();
		assertEquals("101", next(score, Studytest.class).testid);
		// The report reopens the test screen in review mode, with the solution shown and the
		// options disabled.
		score.viewreport.performClick();
		Studytest review = next(score, Studytest.class);
		assertEquals(View.VISIBLE, review.solutionlay.getVisibility());
		assertEquals(false, review.radioButton1.isEnabled());
		assertEquals(Color.parseColor("#4CAF50"), color(review.radioButton2));
		assertEquals(Color.parseColor("#FF5252"), color(review.radioButton1));
		assertTrue(shadowOf(review.webviewsolution).getLastLoadDataWithBaseURL().data.contains("Paris"));
		// Choosing child 2 of the question strip loads that question, replacing the options and
		// the solution shown.
		review.linear_scroll.getChildAt(2).performClick();
		assertEquals("Osaka", review.radioButton1.getText().toString());
		assertEquals(Color.parseColor("#4CAF50"), color(review.radioButton4));
		assertEquals(Color.parseColor("#FF5252"), color(review.radioButton2));
		assertTrue(shadowOf(review.webviewsolution).getLastLoadDataWithBaseURL().data.contains("Tokyo"));
	}
}
