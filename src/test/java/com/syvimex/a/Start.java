package com.syvimex.a;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;

import quizserver.QuizServer;

/** The start command (README): the quiz server stand-in, then MainActivity3, printing what it lists. */
public class Start extends AppTest {

	@Override
	String data() {
		return System.getProperty("quiz.data", QuizServer.DEFAULT_DATA);
	}

	@Test
	public void printsWhatMainActivity3Lists() {
		ListAdapter categories = ((ListView) start().findViewById(R.id.categorylist)).getAdapter();
		for (int i = 0; i < categories.getCount(); i++) {
			System.out.println("MainActivity3 lists: " + categories.getItem(i));
		}
	}
}
