/*
 * Exercises the id lists that each widget-id manager class stores for its own widget kind. Adding
 * an id twice keeps one copy in insertion order, and removing an id closes the gap. Each manager
 * keeps its own list and its own per-id layout. The checks compare exact arrays, so every list is
 * expected to start empty in each test.
 */
package com.milavan.oneshot.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The widget id lists. */
@RunWith(RobolectricTestRunner.class)
public class WidgetIdManagerTest {

	/**
	 * The application context from the runner; every call in a test goes through this same
	 * context, so stored lists build up across the calls of one test.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void listKeepsEachIdOnceAndClosesGapsOnRemoval() {
		WidgetIdManager.addWidgetIds(context, 5);
		WidgetIdManager.addWidgetIds(context, 7);
		WidgetIdManager.addWidgetIds(context, 9);
		// Adding 7 a second time must not grow the list: the expected array stays {5, 7, 9} in the
		// order the ids were first added.
		WidgetIdManager.addWidgetIds(context, 7);
		assertArrayEquals(new int[] { 5, 7, 9 }, WidgetIdManager.getPrefIDs(context));

		WidgetIdManager.removeWidgetIds(context, 7);
		assertArrayEquals(new int[] { 5, 9 }, WidgetIdManager.getPrefIDs(context));

		// Removing 42, an id that was never added, changes nothing and raises no error, so the
		// list stays {5, 9} and the size reads 2.
		WidgetIdManager.removeWidgetIds(context, 42);
		assertArrayEquals(new int[] { 5, 9 }, WidgetIdManager.getPrefIDs(context));
		assertEquals(2, WidgetIdManager.getWidgetSize(context));
	}

	@Test
	public void eachWidgetKindKeepsItsOwnList() {
		WidgetIdManager.addWidgetIds(context, 1);
		WidgetIdManager_setting.addWidgetIds(context, 2);
		WidgetIdManager_preview.addWidgetIds(context, 3);
		WidgetIdManager_shot.addWidgetIds(context, 4);
		// The layout is stored under id 2 through the setting manager only, so the plain manager
		// reports 0 for the same id; layouts are kept per manager, and 0 stands for no layout
		// recorded.
		WidgetIdManager_setting.setWidgetLayout(context, 2, R.layout.main_mm_1x1_setting);

		assertArrayEquals(new int[] { 1 }, WidgetIdManager.getPrefIDs(context));
		assertArrayEquals(new int[] { 2 }, WidgetIdManager_setting.getPrefIDs(context));
		assertArrayEquals(new int[] { 3 }, WidgetIdManager_preview.getPrefIDs(context));
		assertArrayEquals(new int[] { 4 }, WidgetIdManager_shot.getPrefIDs(context));
		assertEquals(R.layout.main_mm_1x1_setting, WidgetIdManager_setting.getWidgetLayout(context, 2));
		assertEquals(0, WidgetIdManager.getWidgetLayout(context, 2));
	}
}
