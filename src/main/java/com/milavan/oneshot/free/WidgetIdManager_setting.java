/*
 * Tracks a list of widget ids in its own preferences file. getPrefIDs reads the list back in slot
 * order, and add, remove and remove-all change it, rewriting the count key together with the
 * slots. Layout values and the static refresh flag are independent of the list; neither add nor
 * remove touches them.
 */
package com.milavan.oneshot.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Same slot-list scheme as WidgetIdManager, stored in "MilavanWidgetIDs_setting" with "_setting"
 * keys. Layout entries are kept per id and left alone by removals.
 */
public class WidgetIdManager_setting {
	
	static boolean needRefresh = false;
	private static final String TAG = "kim";

	public static int getWidgetLayout(Context context, int widgetID) {

		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs_setting",
				Context.MODE_PRIVATE);

		return pref.getInt("MilavanWidgetLayouts_setting" + widgetID, 0);
	}
	
	public static int getWidgetSize(Context context) {

		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs_setting",
				Context.MODE_PRIVATE);

		// -1 means the count key is absent, never written or dropped by removeAllWidgetIds; an
		// emptied list still reports 0.
		return pref.getInt("MilavanWidgetID_Length_setting", -1);
	}

	public static void setWidgetLayout(Context context, int pWidgetID,
			int layout_id) {

		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs_setting",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();

		// commit writes synchronously, so the value is stored when the method returns.
		edit.putInt("MilavanWidgetLayouts_setting" + pWidgetID, layout_id).commit();

	}

	public static int[] getPrefIDs(Context context) {

		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs_setting",
				Context.MODE_PRIVATE);

		int length = pref.getInt("MilavanWidgetID_Length_setting", 0);
		int[] WidgetId = new int[length];

		for (int i = 0; i < length; i++) {
			WidgetId[i] = pref.getInt("MilavanWidgetIDs_setting" + (i + 1), 0);
		}
		return WidgetId;

	}

	public static void addWidgetIds(Context context, int WidgetID) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs_setting",
				Context.MODE_PRIVATE);
 
		SharedPreferences.Editor ed = pref.edit();

		// One more than the stored count, so it is both the new count and the slot that receives
		// the id.
		int length = pref.getInt("MilavanWidgetID_Length_setting", 0) + 1;
		for (int i = 0; i < length - 1; i++) {
			Log.e("", "MilavanWidgetIDs_setting" + (length - 1 - i));
			if (WidgetID == pref.getInt("MilavanWidgetIDs_setting" + (length - 1  - i), 0)) {
				// A match in any existing slot ends the call with nothing put on the editor, so
				// adding never creates a duplicate.
				return;
			}
		}

		ed.putInt("MilavanWidgetID_Length_setting", length);
		ed.putInt("MilavanWidgetIDs_setting" + length, WidgetID);
		ed.commit();

	}

	public static void removeWidgetIds(Context context, int WidgetID) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs_setting",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		if (!pref.contains("MilavanWidgetID_Length_setting"))
			return;
		int length = pref.getInt("MilavanWidgetID_Length_setting", 0);
		// A count of 0 has no slot to search, and this check also keeps the copy array below from
		// getting a negative size.
		if (length < 1)
			return;

		int mWidgetId[] = new int[length];
		int tmp = 0;
		// Holds the surviving ids in order; when the id is absent all ids would be copied, so its
		// bound stops the copy and the method returns before writing.
		int tmpWidgetId[] = new int[length - 1];
		int widgetPosition = -1;

		for (int i = 0; i < length; i++) {
			mWidgetId[i] = pref.getInt("MilavanWidgetIDs_setting" + (i + 1), 0);

			if (mWidgetId[i] == WidgetID) {
				widgetPosition = i;
			}else if (tmp < tmpWidgetId.length) {
			tmpWidgetId[tmp++] = mWidgetId[i];
			}
		} 

		if (widgetPosition == -1)
			return;

		ed.putInt("MilavanWidgetID_Length_setting", length - 1); 
 
		for (int i = 0; i < length - 1; i++) {
			ed.putInt("MilavanWidgetIDs_setting" + (i + 1), tmpWidgetId[i]);
		}
		// Survivors moved down one slot, so the old last slot is deleted to leave no stale id.
		ed.remove("MilavanWidgetIDs_setting" + length);
		ed.commit();
	}


	public static void removeAllWidgetIds(Context context) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs_setting",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		
		int length = pref.getInt("MilavanWidgetID_Length_setting", 0);
		
		for (int i = 0 ;i < length; i++) {
			ed.remove("MilavanWidgetIDs_setting"+(1+i));
		}

		ed.remove("MilavanWidgetID_Length_setting");
		
		ed.commit();
	}

	/**
	 * Only changes the in-memory flag; nothing is written to preferences.
	 */
	public static void setRefresh(boolean needRefresh) {
		WidgetIdManager_setting.needRefresh = needRefresh;
	}

	public static boolean needRefresh() {
		return needRefresh;
	}
}
