/*
 * Runs a 1x1 widget whose only job is a button that opens the Setting activity. Ids and layout are
 * kept through WidgetIdManager_setting: onUpdate stores them and draws, and onReceive redraws
 * every stored id for any broadcast. makeAni reads no files and ignores the intent.
 */
package com.milavan.oneshot.free;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.RemoteViews;

import java.io.File;

public class OneShot_1x1_setting extends AppWidgetProvider {
	public static Bitmap bitmap;
	public static Bitmap bitmapTemp;

	private static int ONESHOT = 9850;
	private static int ONESHOT_SETTING = 9851;
	private static int ONESHOT_GALLERY = 9854;
	private static int ONESHOT_DUMMY = 99;

	public OneShot_1x1_setting() {
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);

		for (int i = 0; i < appWidgetIds.length; i++) {
			int appWidgetId = appWidgetIds[i];
			// Dropping each deleted id from the stored list keeps onReceive from redrawing removed
			// widgets.
			WidgetIdManager_setting.removeWidgetIds(context, appWidgetId);
		}
	}

	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	/**
	 * The oneshot folder is still created on each broadcast, even though this widget draws no
	 * image.
	 */
	private void makeDir() {
		String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
		String SAVE_PATH = SD_PATH + "/oneshot";

		File tempDir = new File(SAVE_PATH);
		if (!tempDir.exists()) {
			tempDir.mkdir();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		makeDir();
		int[] appWidgetIds = WidgetIdManager_setting.getPrefIDs(context);
		for (int id : appWidgetIds) {
			makeAni(context, id, intent);
		}
		super.onReceive(context, intent);
	}

	@SuppressWarnings("deprecation")
	protected void newOnUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, int layout) {
		if (appWidgetManager != null && appWidgetIds != null) {
			for (int id : appWidgetIds) {
				WidgetIdManager_setting.addWidgetIds(context, id);
				// A stored 0 means unset; selector 3 maps to main_mm_1x1_setting.
				if (WidgetIdManager_setting.getWidgetLayout(context, id) == 0) {
					int layoutId = setWidgetXML(layout);
					WidgetIdManager_setting.addWidgetIds(context, id);
					WidgetIdManager_setting.setWidgetLayout(context, id, layoutId);
				}
				makeAni(context, id, null);
			}
		}
	}

	/**
	 * Only selector 3 is mapped; other values return 0.
	 */
	protected int setWidgetXML(int mainLayoutId) {
		int layoutId = 0;
		switch (mainLayoutId) {
		case 3:
			layoutId = R.layout.main_mm_1x1_setting;
			break;
		}
		return layoutId;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		int layout = 3;
		newOnUpdate(context, appWidgetManager, appWidgetIds, layout);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@SuppressWarnings("deprecation")
	private void makeAni(Context context, int appWidgetId, Intent intent) {
		// Each call builds fresh views from the stored layout, so only the click target set below
		// is applied.
		RemoteViews views = new RemoteViews(context.getPackageName(), WidgetIdManager_setting.getWidgetLayout(context, appWidgetId));
		if (views != null) {
			Intent add_intent_setting = new Intent("android.intent.action.VIEW");
			add_intent_setting.putExtra("widgetid", appWidgetId);
			add_intent_setting.setComponent(new ComponentName(context, Setting.class));
			// The +2 gives 975251, which differs from the main widget's 975249, so the two never
			// share a PendingIntent. All settings widgets still share this one, and its widgetid
			// extra holds the id drawn last.
			PendingIntent setting = PendingIntent.getActivity(context, (ONESHOT_SETTING * ONESHOT_DUMMY) + 2, add_intent_setting, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.setting, setting);

			if (views != null) {
				AppWidgetManager manager = AppWidgetManager.getInstance(context);
				manager.updateAppWidget(appWidgetId, views);
			}
		}
	}

}
