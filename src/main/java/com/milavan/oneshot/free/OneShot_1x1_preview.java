/*
 * Runs a 1x1 widget that shows only the preview image and opens it in an image viewer on tap.
 * onUpdate stores each id and its layout through WidgetIdManager_preview and draws it, while
 * onReceive redraws every stored id for any broadcast. Unlike the main widget, each redraw
 * re-inflates the preview without reading any setting. The static image here is separate from the
 * main widget's.
 */
package com.milavan.oneshot.free;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.RemoteViews;

import java.io.File;

public class OneShot_1x1_preview extends AppWidgetProvider {
	/**
	 * Shared by all widgets of this provider, and kept when a later scan decodes nothing.
	 */
	public static Bitmap bitmap;
	public static Bitmap bitmapTemp;

	private static int ONESHOT = 9850;
	private static int ONESHOT_SETTING = 9851;
	private static int ONESHOT_GALLERY = 9854;
	private static int ONESHOT_DUMMY = 99;

	public OneShot_1x1_preview() {
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);

		for (int i = 0; i < appWidgetIds.length; i++) {
			int appWidgetId = appWidgetIds[i];
			WidgetIdManager_preview.removeWidgetIds(context, appWidgetId);
		}

	}

	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	private void makeDir() {
		String SD_PATH = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String SAVE_PATH = SD_PATH + "/oneshot";

		File tempDir = new File(SAVE_PATH);
		if (!tempDir.exists()) {
			tempDir.mkdir();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		makeDir();
		// Every stored id is redrawn whatever the action is; makeAni here takes the intent but
		// does not read it.
		int[] appWidgetIds = WidgetIdManager_preview.getPrefIDs(context);
		for (int id : appWidgetIds) {
			makeAni(context, id, intent);
		}
		super.onReceive(context, intent);
	}

	@SuppressWarnings("deprecation")
	protected void newOnUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds, int layout) {
		if (appWidgetManager != null && appWidgetIds != null) {
			for (int id : appWidgetIds) {
				WidgetIdManager_preview.addWidgetIds(context, id);
				// A stored 0 means unset; selector 4 maps to main_mm_1x1_preview in setWidgetXML.
				if (WidgetIdManager_preview.getWidgetLayout(context, id) == 0) {
					int layoutId = setWidgetXML(layout);
					WidgetIdManager_preview.addWidgetIds(context, id);
					WidgetIdManager_preview.setWidgetLayout(context, id,
							layoutId);
				}
				makeAni(context, id, null);
			}
		}
	}

	/**
	 * Only selector 4 is mapped; any other value yields 0.
	 */
	protected int setWidgetXML(int mainLayoutId) {
		int layoutId = 0;
		switch (mainLayoutId) {
		case 4:
			layoutId = R.layout.main_mm_1x1_preview;
			break;
		}
		return layoutId;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		int layout = 4;
		newOnUpdate(context, appWidgetManager, appWidgetIds, layout);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@SuppressWarnings("deprecation")
	private void makeAni(Context context, int appWidgetId, Intent intent) {

		String SD_PATH = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String SAVE_PATH = SD_PATH;
		File file = new File(SD_PATH + "/oneshot");
		// Same scan as the main widget: the first non-empty file is decoded, and SAVE_PATH is left
		// pointing at it for the tap.
		if (file != null && file.listFiles() != null
				&& file.listFiles().length > 0
				&& file.exists()) {
			// Use the first non-empty file as the preview image
			for (File f : file.listFiles()) {

				if (f.length() != 0) {

					String str = f.getName();
					SAVE_PATH = SD_PATH + "/oneshot/" + str;

					try {
						// A failed decode makes createScaledBitmap throw. The catch stops the scan
						// and keeps the earlier image.
						bitmap = Bitmap.createScaledBitmap(
								BitmapFactory.decodeFile(SAVE_PATH), 100, 100,
								false);
						break;

					} catch (Exception e) {
						break;
					}
				}
			}
		}

		RemoteViews views = new RemoteViews(context.getPackageName(),
				WidgetIdManager_preview.getWidgetLayout(context, appWidgetId));
		if (views != null) {
			views.removeAllViews(R.id.preview_layout);
			RemoteViews inflate_views_preview = new RemoteViews(
					context.getPackageName(), R.layout.preview);
			views.addView(R.id.preview_layout, inflate_views_preview);

			// The image may come from an earlier call or from another widget of this provider,
			// since the field is static.
			views.setImageViewBitmap(R.id.preview, bitmap);

			Intent media = new Intent("android.intent.action.VIEW");
			File tempDir = new File(SAVE_PATH);
			media.putExtra("widgetid", appWidgetId);
			media.setDataAndType(Uri.parse("file://" + tempDir.getAbsolutePath()), "image/*");
			// This request code equals the main widget's gallery code, 975546. Intents with the
			// same action and data share one PendingIntent, and FLAG_UPDATE_CURRENT overwrites its
			// widgetid extra with the latest id.
			PendingIntent mediaclick = PendingIntent.getActivity(context, (ONESHOT_GALLERY * ONESHOT_DUMMY), media, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.preview_layout, mediaclick);

			if (views != null) {
				AppWidgetManager manager = AppWidgetManager.getInstance(context);
				manager.updateAppWidget(appWidgetId, views);
			}
		}
	}
}
