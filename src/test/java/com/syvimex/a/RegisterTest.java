/*
 * Reaches Register through SubmitTest.answerAndSubmit and checks its field errors. It covers
 * registering a new account that stores ruserid and submits the result, and a submit that fails
 * with the server stopped. It also covers a known email that switches to login, and cancel, which
 * opens the score without submitting; server.results counts the submissions the server received.
 */
package com.syvimex.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.syvimex.a.utils.Utils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RegisterTest extends AppTest {

	static Register register() {
		return next(SubmitTest.answerAndSubmit(), Register.class);
	}

	static void fill(Register screen, String email, String password, String confirm) {
		screen.reg_mail.setText(email);
		screen.reg_password.setText(password);
		screen.reg_confirm.setText(confirm);
		// idle lets the background register and submit finish and post their results before the
		// asserts.
		screen.registerbtn.performClick();
		idle();
	}

	@Test
	public void fieldErrorsAreShownBesideTheirFields() {
		Register screen = register();
		fill(screen, "not-an-email", "pw", "pw");
		assertEquals("Enter valid emailaddress", screen.reg_mail.getError().toString());
		fill(screen, "ann@example.com", "", "");
		assertEquals("Enter Password", screen.reg_password.getError().toString());
		fill(screen, "ann@example.com", "pw", "other");
		assertEquals("Password mismatch", screen.reg_confirm.getError().toString());
		// None of the three invalid forms reached the server.
		assertEquals(0, server.results.size());
	}

	@Test
	public void aNewAccountIsStoredAndTheResultSubmitted() {
		Register screen = register();
		fill(screen, "ann@example.com", "pw", "pw");
		assertEquals("1", Utils.getSharedPreferenceValue("ruserid"));
		assertEquals("1", server.results.get(0).get("user_id"));
		MainActivityScore score = next(screen, MainActivityScore.class);
		assertEquals("101", score.testid);
		// The score gets one right and one wrong answer, passed as strings.
		assertEquals(Arrays.asList("1", "1"), Arrays.asList(score.right, score.wrong));
	}

	@Test
	public void whenTheResultCantBeSubmittedTheScoreDoesNotOpen() {
		Register screen = register();
		server.stop();
		// Calls the submit directly after the server stops, so no result can arrive.
		screen.CallSubmit();
		idle();
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aKnownEmailSwitchesToLoginWhereOnlyTheRightPasswordSubmits() {
		Register first = register();
		fill(first, "ann@example.com", "pw", "pw");
		// A second screen on the same intent, with the email already registered.
		Register screen = open(Register.class, first.getIntent());
		fill(screen, "ann@example.com", "pw", "pw");
		assertEquals(View.VISIBLE, screen.logincenterlay.getVisibility());
		assertEquals(View.GONE, screen.registercenterlay.getVisibility());
		screen.login_user.setText("ann@example.com");
		screen.login_password.setText("wrong");
		screen.btn_login.performClick();
		idle();
		// The wrong password adds nothing; the one result is the first registration's.
		assertEquals(1, server.results.size());
		screen.login_password.setText("pw");
		screen.btn_login.performClick();
		idle();
		assertEquals(2, server.results.size());
		assertEquals("101", next(screen, MainActivityScore.class).testid);
	}

	@Test
	public void cancelOpensTheScoreWithoutSubmitting() {
		Register screen = register();
		screen.cancel.performClick();
		MainActivityScore score = next(screen, MainActivityScore.class);
		assertEquals("101", score.testid);
		assertEquals(Arrays.asList("1", "1"), Arrays.asList(score.right, score.wrong));
		assertEquals(0, server.results.size());
		assertNull(Utils.getSharedPreferenceValue("ruserid"));
		// Cancel still leaves test 101 marked attempted.
		assertEquals(Arrays.asList("Y"), new DBAdapter(RuntimeEnvironment.getApplication()).open().getQuestionsattempt("101"));
	}
}
