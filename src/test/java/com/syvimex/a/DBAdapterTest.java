/*
 * Checks DBAdapter alone on a fresh database. It covers the strings each getter returns and how
 * they split into fields, and the answer and attempt columns kept per test and question. It also
 * covers the download flag of a test and the update methods that clear their table before
 * inserting.
 */
package com.syvimex.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {
	DBAdapter db;

	@Before
	public void open() {
		db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
	}

	@Test
	public void materialsAreThePagesAudioAndContentOfTheSubcategory() {
		db.insertSubCategory("1", "11", "Capitals", "page1", "http://a/b/c/d/one.wav", "<p>one</p>", "2026-12-17");
		db.insertSubCategory("1", "12", "Rivers", "page2", "http://a/b/c/d/two.wav", "<p>two</p>", "2026-12-17");
		// Only subcategory 11 matches, and its row joins page, audio and content with commas.
		assertEquals(Arrays.asList("page1,http://a/b/c/d/one.wav,<p>one</p>"), db.getMaterials("11"));
	}

	@Test
	public void rowsSplitIntoTheFieldsThatTheScreensRead() {
		db.insertcategory("1", "General", "2026-12-17");
		db.insertSubCategory("1", "11", "Capitals", "page1", "audio", "<p>one, two</p>", "2026-12-17");
		db.insertTests("1", "11", "101", "Test", "", "", "60", "2026-12-17");
		db.InsertQuestions("101", "Test", "1001", "tips", "a", "b", "c", "d", "2", "question", "solution");
		assertArrayEquals(new String[] { "1", "General", "2026-12-17" }, db.getCategories().get(0).split(","));
		assertArrayEquals(new String[] { "11", "Capitals", "page1", "audio", "<p>one, two</p>", "2026-12-17" },
				db.getsubCategories("1").get(0).split("subbu"));
		assertArrayEquals(new String[] { "101", "Test", "", "", "60", "2026-12-17" }, db.getTests("1", "11").get(0).split(","));
		assertEquals(0, db.getTests("1", "12").size());
		String[] question = db.getQuestions("101").get(0).split(" subbu ");
		// Question rows join sixteen fields with " subbu "; a field never set reads as the text
		// null.
		assertEquals(16, question.length);
		assertEquals("question", question[4]);
		assertEquals("1001", question[5]);
		assertEquals("2", question[10]);
		assertEquals("null", question[11]);
		assertEquals("solution", question[15]);
	}

	@Test
	public void answersAndAttemptsAreStoredPerTestAndQuestion() {
		db.InsertQuestions("101", "Test", "1001", "", "a", "b", "c", "d", "2", "q", "s");
		db.InsertQuestions("101", "Test", "1002", "", "a", "b", "c", "d", "1", "q", "s");
		// The returned count is the number of rows changed: one for a stored question, zero for an
		// unknown id.
		assertEquals(1, db.updatequestionsanswer("101", "1002", "3", "", "1", ""));
		assertEquals(0, db.updatequestionsanswer("101", "9999", "3", "", "1", ""));
		String[] second = db.getQuestions("101").get(1).split(" subbu ");
		assertEquals(Arrays.asList("3", "", "1", ""), Arrays.asList(second[11], second[12], second[13], second[14]));
		assertEquals(0, db.getQuestionsattempt("101").size());
		db.insertTestAttempt("101");
		// Inserting an attempt alone lists nothing; only a non-empty flag is listed, and resetting
		// it to empty hides it again.
		assertEquals(0, db.getQuestionsattempt("101").size());
		db.updateQuestionsattempt("101", "Y");
		assertEquals(Arrays.asList("Y"), db.getQuestionsattempt("101"));
		db.updateQuestionsattempt("101", "");
		assertEquals(0, db.getQuestionsattempt("101").size());
		// deleteQuestions returns how many rows it removed, here both questions.
		assertEquals(2, db.deleteQuestions());
	}

	@Test
	public void testsAreFoundAndMarkedDownloadedByTheirId() {
		assertFalse(db.checktestidpresent("101"));
		db.insertTests("1", "11", "101", "Test", "", "", "60", "2026-12-17");
		db.insertTests("1", "11", "102", "Other", "", "", "30", "2026-12-17");
		assertTrue(db.checktestidpresent("101"));
		assertEquals(1, db.updateTestdownload("101", "Y"));
		// Field 3 of a test row is its download flag, set only on test 101.
		assertEquals("Y", db.getTests("1", "11").get(0).split(",")[3]);
		assertEquals("", db.getTests("1", "11").get(1).split(",")[3]);
	}

	@Test
	public void theUpdateCallsClearTheirTableFirst() {
		db.insertcategory("1", "General", "2026-12-16");
		// The update call leaves only its own row; the earlier insert is gone.
		db.updateCategory("2", "Science", "2026-12-17");
		assertEquals(Arrays.asList("2,Science,2026-12-17"), db.getCategories());
		db.insertSubCategory("1", "11", "Capitals", "p", "a", "c", "2026-12-16");
		db.updateSubCategory("2", "21", "Physics", "p", "a", "c", "2026-12-17");
		assertEquals(0, db.getsubCategories("1").size());
		assertEquals(1, db.getsubCategories("2").size());
		db.insertTests("1", "11", "101", "Test", "", "", "60", "2026-12-16");
		db.updateTest("2", "21", "201", "Units", "", "", "30", "2026-12-17");
		// The same holds for subcategories and tests: rows from the earlier insert are no longer
		// found.
		assertFalse(db.checktestidpresent("101"));
		assertTrue(db.checktestidpresent("201"));
	}
}
