/*
 * Drives the Studytest screen opened by firstTest. It checks the countdown on the main looper, the
 * move to the next question after an answer, and the stored answer fields. It also checks the
 * question strip, the play overlay, back with a confirmation that clears answers, and the time-up
 * dialog that leads to Register.
 */
package com.syvimex.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StudytestTest extends AppTest {

	/**
	 * Presses OK on the latest AlertDialog and lets the resulting work run.
	 */
	static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String message() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void questionsFollowTheCountdownAndAnswersAreStoredRightOrWrong() {
		Studytest test = firstTest();
		assertEquals("Paris", test.radioButton2.getText().toString());
		assertTrue(shadowOf(test.webview).getLastLoadDataWithBaseURL().data.contains("capital of France"));
		// The 60-second test shows 00 : 59 right after opening and 00 : 57 two seconds later.
		assertEquals("00 : 59", test.titletiming.getText().toString());
		wait(2000);
		assertEquals("00 : 57", test.titletiming.getText().toString());

		test.radioButton2.performClick();
		// Half a second lets the screen move on to the next question.
		wait(500);
		assertEquals("Rome", test.radioButton1.getText().toString());
		test.radioButton3.performClick();
		wait(500);
		assertEquals("Osaka", test.radioButton1.getText().toString());
		assertEquals(Arrays.asList("2", "1", ""), Arrays.asList(stored(0)).subList(11, 14));
		// Fields 11 to 13 hold the chosen option, then a 1 in field 12 for the first question but
		// in field 13 for the second.
		assertEquals(Arrays.asList("3", "", "1"), Arrays.asList(stored(1)).subList(11, 14));

		// Tapping the second entry of the strip returns to that question with its stored choice
		// checked.
		test.linear_scroll.getChildAt(1).performClick();
		assertEquals("Rome", test.radioButton1.getText().toString());
		assertTrue(test.radioButton3.isChecked());
		assertFalse(test.radioButton1.isChecked());
	}

	@Test
	public void thePlayButtonShowsTheOverlayAndItsOwnButtonHidesIt() {
		Studytest test = firstTest();
		test.playbtn.performClick();
		assertEquals(View.VISIBLE, test.transparaentlay.getVisibility());
		test.transparentplay.performClick();
		assertEquals(View.GONE, test.transparaentlay.getVisibility());
	}

	@Test
	public void backAsksThenClearsTheAnswersAndOpensTheTests() {
		Studytest test = firstTest();
		test.radioButton1.performClick();
		test.back.performClick();
		assertEquals("Are you sure want to exit ? ", message());
		ok();
		assertEquals(Arrays.asList("", "", ""), Arrays.asList(stored(0)).subList(11, 14));
		assertEquals("11", next(test, StudyMaterialandTest.class).subcategoryid);
	}

	@Test
	public void whenTimeIsUpTheDialogSubmits() {
		Studytest test = firstTest();
		test.radioButton2.performClick();
		// 61 seconds pass the 60-second limit; the clock then shows 00:00 without spaces.
		wait(61000);
		assertEquals("00:00", test.titletiming.getText().toString());
		assertEquals("Times Up ! Click ok to submit", message());
		test.radioButton1.performClick();
		ok();
		Register register = next(test, Register.class);
		assertEquals("101", register.testid);
		assertEquals("1 0 0", register.submitreviewdata);
	}
}
