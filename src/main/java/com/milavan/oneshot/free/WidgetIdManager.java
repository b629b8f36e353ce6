/*
 * Persists an ordered list of widget ids and an integer layout per id, and keeps a refresh flag in
 * memory. Each preference method reopens the same private file by name, so calls share state only
 * through its keys. addWidgetIds appends after a duplicate scan, removeWidgetIds shifts later ids
 * down, and removeAllWidgetIds clears the list, each in one synchronous commit. The count key must
 * match the filled slots, since getPrefIDs reads exactly that many.
 */
package com.milavan.oneshot.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Keeps widget ids in the "MilavanWidgetIDs" preferences as a 1-based slot list plus a count. Per-id
 * layout entries are kept apart and are not cleared when an id is removed.
 */
public class WidgetIdManager {
	
	/**
	 * Static and never written to preferences, so one value is shared across the process and reads
	 * false again after a restart.
	 */
	static boolean needRefresh = false;
	private static final String TAG = "kim";

	public static int getWidgetLayout(Context context, int widgetID) {

		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs",
				Context.MODE_PRIVATE);

		return pref.getInt("MilavanWidgetLayouts" + widgetID, 0);
	}
	
	public static int getWidgetSize(Context context) {

		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs",
				Context.MODE_PRIVATE);

		// -1 means the count was never written or was dropped by removeAllWidgetIds; a list
		// emptied by removeWidgetIds keeps its count at 0.
		return pref.getInt("MilavanWidgetID_Length", -1);
	}

	public static void setWidgetLayout(Context context, int pWidgetID,
			int layout_id) {

		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();

		edit.putInt("MilavanWidgetLayouts" + pWidgetID, layout_id).commit();

	}

	public static int[] getPrefIDs(Context context) {

		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs",
				Context.MODE_PRIVATE);

		int length = pref.getInt("MilavanWidgetID_Length", 0);
		int[] WidgetId = new int[length];

		for (int i = 0; i < length; i++) {
			WidgetId[i] = pref.getInt("MilavanWidgetIDs" + (i + 1), 0);
		}
		return WidgetId;

	}

	public static void addWidgetIds(Context context, int WidgetID) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs",
				Context.MODE_PRIVATE);
 
		SharedPreferences.Editor ed = pref.edit();

		// New count after the append: with slots {1:5, 2:9}, adding 7 gives 3, the scan checks
		// slots 2 then 1, and 7 goes to slot 3.
		int length = pref.getInt("MilavanWidgetID_Length", 0) + 1;
		for (int i = 0; i < length - 1; i++) {
			Log.e("", "MilavanWidgetIDs" + (length - 1 - i));
			if (WidgetID == pref.getInt("MilavanWidgetIDs" + (length - 1  - i), 0)) {
				return;
			}
		}

		ed.putInt("MilavanWidgetID_Length", length);
		ed.putInt("MilavanWidgetIDs" + length, WidgetID);
		ed.commit();

	}

	public static void removeWidgetIds(Context context, int WidgetID) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		if (!pref.contains("MilavanWidgetID_Length"))
			return;
		int length = pref.getInt("MilavanWidgetID_Length", 0);
		if (length < 1)
			return;

		int mWidgetId[] = new int[length];
		int tmp = 0;
		// One cell shorter than the list; if the id is absent every stored id is copied, so the
		// tmp bound stops at the last cell and the method returns before writing.
		int tmpWidgetId[] = new int[length - 1];
		int widgetPosition = -1;

		for (int i = 0; i < length; i++) {
			mWidgetId[i] = pref.getInt("MilavanWidgetIDs" + (i + 1), 0);

			if (mWidgetId[i] == WidgetID) {
				widgetPosition = i;
			}else if (tmp < tmpWidgetId.length) {
			tmpWidgetId[tmp++] = mWidgetId[i];
			}
		} 

		if (widgetPosition == -1)
			return;

		ed.putInt("MilavanWidgetID_Length", length - 1); 
 
		for (int i = 0; i < length - 1; i++) {
			ed.putInt("MilavanWidgetIDs" + (i + 1), tmpWidgetId[i]);
		}
		// The list shrank by one, so the old last slot would otherwise keep a stale id.
		ed.remove("MilavanWidgetIDs" + length);
		ed.commit();
	}


	public static void removeAllWidgetIds(Context context) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		
		int length = pref.getInt("MilavanWidgetID_Length", 0);
		
		for (int i = 0 ;i < length; i++) {
			ed.remove("MilavanWidgetIDs"+(1+i));
		}

		// With the count key gone, getWidgetSize reports -1 again.
		ed.remove("MilavanWidgetID_Length");
		
		ed.commit();
	}

	public static void setRefresh(boolean needRefresh) {
		WidgetIdManager.needRefresh = needRefresh;
	}

	public static boolean needRefresh() {
		return needRefresh;
	}
}
