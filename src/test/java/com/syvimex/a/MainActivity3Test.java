/*
 * Checks that MainActivity3 lists the server's category names and that a tap passes the category's
 * id. It also checks that a cached row from an earlier day is replaced while rows stored today are
 * reused.
 */
package com.syvimex.a;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivity3Test extends AppTest {

	@Test
	public void listsTheServersCategoriesAndATapOpensThatCategory() {
		ListAdapter adapter = ((ListView) start().findViewById(R.id.categorylist)).getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("General Knowledge", adapter.getItem(0));
		assertEquals("Science", adapter.getItem(1));
		assertEquals("2", category(1).categoryid);
	}

	@Test
	public void categoriesFromAnEarlierDayAreReplacedAndTodaysAreReused() {
		new DBAdapter(RuntimeEnvironment.getApplication()).open().insertcategory("9", "Old", "2000-01-01");
		start();
		// Stopping the server makes the second start rely on the rows the first start stored
		// today.
		server.stop();
		ListAdapter adapter = ((ListView) start().findViewById(R.id.categorylist)).getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("General Knowledge", adapter.getItem(0));
	}
}
