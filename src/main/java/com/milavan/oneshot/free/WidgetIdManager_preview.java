/*
 * Mirrors WidgetIdManager's logic on its own keys: ids sit in numbered slots beside a count key,
 * layouts sit under per-id keys, and a static flag records a pending refresh. Writers read the
 * current count first, then queue all their puts and removes on one editor before a single commit.
 */
package com.milavan.oneshot.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Same slot-list scheme as WidgetIdManager, kept in its own "MilavanWidgetIDs_preview" file with
 * "_preview" keys so the lists never share entries.
 */
public class WidgetIdManager_preview {
	
	static boolean needRefresh = false;
	private static final String TAG = "kim";

	public static int getWidgetLayout(Context context, int widgetID) {

		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs_preview",
				Context.MODE_PRIVATE);

		// Reads 0 for an id without a stored layout; removing the id from the list leaves this
		// entry in place.
		return pref.getInt("MilavanWidgetLayouts_preview" + widgetID, 0);
	}
	
	public static int getWidgetSize(Context context) {

		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs_preview",
				Context.MODE_PRIVATE);

		return pref.getInt("MilavanWidgetID_Length_preview", -1);
	}

	public static void setWidgetLayout(Context context, int pWidgetID,
			int layout_id) {

		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs_preview",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();

		edit.putInt("MilavanWidgetLayouts_preview" + pWidgetID, layout_id).commit();

	}

	public static int[] getPrefIDs(Context context) {

		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs_preview",
				Context.MODE_PRIVATE);

		int length = pref.getInt("MilavanWidgetID_Length_preview", 0);
		int[] WidgetId = new int[length];

		for (int i = 0; i < length; i++) {
			// Array index i maps to 1-based slot i + 1; an absent slot reads as 0.
			WidgetId[i] = pref.getInt("MilavanWidgetIDs_preview" + (i + 1), 0);
		}
		return WidgetId;

	}

	public static void addWidgetIds(Context context, int WidgetID) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs_preview",
				Context.MODE_PRIVATE);
 
		SharedPreferences.Editor ed = pref.edit();

		int length = pref.getInt("MilavanWidgetID_Length_preview", 0) + 1;
		for (int i = 0; i < length - 1; i++) {
			Log.e("", "MilavanWidgetIDs_preview" + (length - 1 - i));
			// Scans from the newest slot back to slot 1 and stops at the first match, leaving the
			// list unchanged.
			if (WidgetID == pref.getInt("MilavanWidgetIDs_preview" + (length - 1  - i), 0)) {
				return;
			}
		}

		ed.putInt("MilavanWidgetID_Length_preview", length);
		ed.putInt("MilavanWidgetIDs_preview" + length, WidgetID);
		ed.commit();

	}

	public static void removeWidgetIds(Context context, int WidgetID) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs_preview",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		// An absent count means nothing was ever added or removeAllWidgetIds ran, so there is
		// nothing to remove.
		if (!pref.contains("MilavanWidgetID_Length_preview"))
			return;
		int length = pref.getInt("MilavanWidgetID_Length_preview", 0);
		if (length < 1)
			return;

		int mWidgetId[] = new int[length];
		int tmp = 0;
		int tmpWidgetId[] = new int[length - 1];
		int widgetPosition = -1;

		for (int i = 0; i < length; i++) {
			mWidgetId[i] = pref.getInt("MilavanWidgetIDs_preview" + (i + 1), 0);

			if (mWidgetId[i] == WidgetID) {
				// Records where the id sat; the id itself is left out of the compacted copy.
				widgetPosition = i;
			}else if (tmp < tmpWidgetId.length) {
			tmpWidgetId[tmp++] = mWidgetId[i];
			}
		} 

		if (widgetPosition == -1)
			return;

		// Example: slots {1:5, 2:9, 3:7} with 9 removed give the copy {5, 7}, so the count becomes
		// 2, slots 1 and 2 get 5 and 7, and slot 3 is removed.
		ed.putInt("MilavanWidgetID_Length_preview", length - 1); 
 
		for (int i = 0; i < length - 1; i++) {
			ed.putInt("MilavanWidgetIDs_preview" + (i + 1), tmpWidgetId[i]);
		}
		ed.remove("MilavanWidgetIDs_preview" + length);
		ed.commit();
	}


	public static void removeAllWidgetIds(Context context) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs_preview",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		
		int length = pref.getInt("MilavanWidgetID_Length_preview", 0);
		
		for (int i = 0 ;i < length; i++) {
			ed.remove("MilavanWidgetIDs_preview"+(1+i));
		}

		ed.remove("MilavanWidgetID_Length_preview");
		
		// All removals land in one commit; layout keys are left untouched.
		ed.commit();
	}

	public static void setRefresh(boolean needRefresh) {
		WidgetIdManager_preview.needRefresh = needRefresh;
	}

	public static boolean needRefresh() {
		return needRefresh;
	}
}
