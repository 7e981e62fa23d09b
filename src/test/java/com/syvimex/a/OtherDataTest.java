/*
 * Runs the browsing jobs on other.json. It follows the first category's subcategory through its
 * audio download and first test question. It checks a second category whose audio download fails
 * and leaves nothing to play, and a test whose question cannot be read, so its download does not
 * count.
 */
package com.syvimex.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The browsing jobs from the start on a second data file, with other categories. */
public class OtherDataTest extends AppTest {

	@Override
	String data() {
		// Read relative to the working directory; AppTest.startServer hands it to
		// QuizServer.start.
		return "src/test/resources/other.json";
	}

	@Test
	public void browsesTheOtherCategories() {
		Subcategory screen = category(0);
		assertEquals("7", screen.categoryid);
		assertEquals("Ancient Rome", BrowseTest.name(row(screen, 0)));

		row(screen, 0).findViewById(R.id.categorymaterial).performClick();
		StudyMaterial pages = next(screen, StudyMaterial.class);
		assertEquals("rome.wav", pages.audiotext.getText().toString());
		pages.imageView.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// A non-empty file shows the audio bytes were written.
		assertTrue(new File(Environment.getExternalStorageDirectory(), ".TickAudio/rome.wav").length() > 0);

		Studytest test = firstTest();
		assertEquals("Emperors Test", test.testname);
		// radioButton3 shows the third option of the first question from this data.
		assertEquals("Augustus", ((RadioButton) test.findViewById(R.id.radioButton3)).getText().toString());
	}

	@Test
	public void aFailedAudioDownloadLeavesNoFileToPlay() {
		Subcategory screen = category(1);
		row(screen, 0).findViewById(R.id.categorymaterial).performClick();
		StudyMaterial pages = next(screen, StudyMaterial.class);
		pages.imageView.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// A failed download must leave no file behind, and nothing plays.
		assertFalse(new File(Environment.getExternalStorageDirectory(), ".TickAudio/algebra.wav").exists());
		assertFalse(pages.mPlayer.isPlaying());
	}

	@Test
	public void aTestWithAnUnreadableQuestionKeepsItsDownloadButton() {
		Subcategory screen = category(1);
		row(screen, 0).findViewById(R.id.categorytest).performClick();
		View test = row(next(screen, StudyMaterialandTest.class), 0);
		test.findViewById(R.id.downloadtest).performClick();
		idle();
		// The download button stays visible, as it does for a test without questions.
		assertEquals(View.VISIBLE, test.findViewById(R.id.downloadtest).getVisibility());
	}
}
