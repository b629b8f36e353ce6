/*
 * Applies the same operations as the other managers to the "_shot" keys. Callers add or remove
 * single ids, read the whole list as an array, or clear it, and separately store a layout integer
 * per id. List changes go through one editor and one commit per call, and the stored count decides
 * how many slots the list methods visit.
 */
package com.milavan.oneshot.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Same slot-list scheme as WidgetIdManager, kept separately in "MilavanWidgetIDs_shot" with "_shot"
 * keys.
 */
public class WidgetIdManager_shot {
	
	/**
	 * A plain static field, so it is shared by every caller in the process and lost on restart.
	 */
	static boolean needRefresh = false;
	private static final String TAG = "kim";

	public static int getWidgetLayout(Context context, int widgetID) {

		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs_shot",
				Context.MODE_PRIVATE);

		// 0 when no layout was set; entries outlive the id's removal from the list.
		return pref.getInt("MilavanWidgetLayouts_shot" + widgetID, 0);
	}
	
	public static int getWidgetSize(Context context) {

		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs_shot",
				Context.MODE_PRIVATE);

		return pref.getInt("MilavanWidgetID_Length_shot", -1);
	}

	public static void setWidgetLayout(Context context, int pWidgetID,
			int layout_id) {

		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs_shot",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();

		edit.putInt("MilavanWidgetLayouts_shot" + pWidgetID, layout_id).commit();

	}

	public static int[] getPrefIDs(Context context) {

		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs_shot",
				Context.MODE_PRIVATE);

		int length = pref.getInt("MilavanWidgetID_Length_shot", 0);
		int[] WidgetId = new int[length];

		for (int i = 0; i < length; i++) {
			WidgetId[i] = pref.getInt("MilavanWidgetIDs_shot" + (i + 1), 0);
		}
		// An empty array when the list was never written or was cleared.
		return WidgetId;

	}

	public static void addWidgetIds(Context context, int WidgetID) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs_shot",
				Context.MODE_PRIVATE);
 
		SharedPreferences.Editor ed = pref.edit();

		int length = pref.getInt("MilavanWidgetID_Length_shot", 0) + 1;
		// Skipped entirely when the count is 0, so the first id goes straight into slot 1.
		for (int i = 0; i < length - 1; i++) {
			Log.e("", "MilavanWidgetIDs_shot" + (length - 1 - i));
			if (WidgetID == pref.getInt("MilavanWidgetIDs_shot" + (length - 1  - i), 0)) {
				return;
			}
		}

		ed.putInt("MilavanWidgetID_Length_shot", length);
		ed.putInt("MilavanWidgetIDs_shot" + length, WidgetID);
		ed.commit();

	}

	public static void removeWidgetIds(Context context, int WidgetID) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs_shot",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		if (!pref.contains("MilavanWidgetID_Length_shot"))
			return;
		int length = pref.getInt("MilavanWidgetID_Length_shot", 0);
		if (length < 1)
			return;

		int mWidgetId[] = new int[length];
		int tmp = 0;
		int tmpWidgetId[] = new int[length - 1];
		int widgetPosition = -1;

		for (int i = 0; i < length; i++) {
			// Reads every slot even after a match, so later ids still reach the copy.
			mWidgetId[i] = pref.getInt("MilavanWidgetIDs_shot" + (i + 1), 0);

			if (mWidgetId[i] == WidgetID) {
				widgetPosition = i;
			}else if (tmp < tmpWidgetId.length) {
			tmpWidgetId[tmp++] = mWidgetId[i];
			}
		} 

		if (widgetPosition == -1)
			return;

		// Example: slots {1:4, 2:6} with 4 removed give count 1, slot 1 rewritten to 6 and slot 2
		// removed.
		ed.putInt("MilavanWidgetID_Length_shot", length - 1); 
 
		for (int i = 0; i < length - 1; i++) {
			ed.putInt("MilavanWidgetIDs_shot" + (i + 1), tmpWidgetId[i]);
		}
		ed.remove("MilavanWidgetIDs_shot" + length);
		ed.commit();
	}


	public static void removeAllWidgetIds(Context context) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs_shot",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		
		int length = pref.getInt("MilavanWidgetID_Length_shot", 0);
		
		for (int i = 0 ;i < length; i++) {
			// Removes slots 1 through the stored count, then the count itself, in one commit.
			ed.remove("MilavanWidgetIDs_shot"+(1+i));
		}

		ed.remove("MilavanWidgetID_Length_shot");
		
		ed.commit();
	}

	public static void setRefresh(boolean needRefresh) {
		WidgetIdManager_shot.needRefresh = needRefresh;
	}

	public static boolean needRefresh() {
		return needRefresh;
	}
}
