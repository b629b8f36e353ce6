/*
 * Runs a home-screen widget that shows a 100x100 preview of an image from the "oneshot" folder on
 * external storage, a swappable logo and several tap targets. Both onUpdate and onReceive lead
 * into makeAni, which rebuilds the whole RemoteViews for one widget id and pushes it to
 * AppWidgetManager. Widget ids and the layout chosen for each are kept through WidgetIdManager, so
 * onReceive redraws every stored id on each broadcast, and onDeleted drops ids. The decoded image
 * sits in a static field, so it is shared across widgets and calls. Values read through Setting
 * decide preview visibility, the logo and which click targets are wired.
 */
package com.milavan.oneshot.free;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;

public class OneShot extends AppWidgetProvider {
	/**
	 * Static, so one image serves every widget of this provider. It is never cleared, so when no
	 * file decodes on a later scan the previous image stays in use.
	 */
	public static Bitmap bitmap;
	public static Bitmap bitmapTemp;
	
	/**
	 * These are request codes for the activity PendingIntents. Each is multiplied by
	 * ONESHOT_DUMMY, for example 9850*99 = 975150 for the camera tap and 9851*99 = 975249 for
	 * settings.
	 */
	private static int ONESHOT = 9850;
	private static int ONESHOT_SETTING = 9851;
	private static int ONESHOT_GALLERY = 9854;
	private static int ONESHOT_DUMMY = 99;

	public OneShot() {
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);

		// Removing each deleted id from the stored list stops onReceive from redrawing widgets
		// that no longer exist.
		for (int i = 0; i < appWidgetIds.length; i++) {
			int appWidgetId = appWidgetIds[i];
			WidgetIdManager.removeWidgetIds(context, appWidgetId);
		}

	}

	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	/**
	 * mkdir creates only the last path segment, and its result is ignored, so a missing parent
	 * leaves the folder uncreated.
	 */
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
		// This runs for every broadcast, including the framework update and this widget's own UP
		// and Dummy broadcasts. The redraw happens before super.onReceive dispatches to onUpdate
		// or onDeleted.
		makeDir();
		// The ids come from stored prefs, not from the intent, so one tap repaints all widgets.
		// makeAni then compares the "ID" extra to find the widget that should toggle.
		int[] appWidgetIds = WidgetIdManager.getPrefIDs(context);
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
				WidgetIdManager.addWidgetIds(context, id);
				// A stored layout of 0 means none has been saved yet, so the layout is assigned
				// only on the first update of an id.
				if (WidgetIdManager.getWidgetLayout(context, id) == 0) {
					int layoutId = setWidgetXML(layout);
					WidgetIdManager.addWidgetIds(context, id);
					WidgetIdManager.setWidgetLayout(context, id, layoutId);
				}

				// Passing a null intent skips the preview refresh and the toggle branch, so a
				// plain update sets only visibility and click targets.
				makeAni(context, id, null);
			}
		}
	}

	/**
	 * Only selector 1 is mapped; any other value returns 0, which the caller would store as the
	 * layout.
	 */
	protected int setWidgetXML(int mainLayoutId) {
		int layoutId = 0;
		switch (mainLayoutId) {
		case 1:
			layoutId = R.layout.main_mm;
			break;
		}
		return layoutId;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		int layout = 1;
		newOnUpdate(context, appWidgetManager, appWidgetIds, layout);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@SuppressWarnings("deprecation")
	private void makeAni(Context context, int appWidgetId, Intent intent) {

		RemoteViews inflate_views;
		String SD_PATH = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String SAVE_PATH = SD_PATH;
		File file = new File(SD_PATH + "/oneshot");
		// listFiles() returns null when the folder is missing or unreadable, so this guard
		// protects the scan below.
		if (file != null && file.listFiles() != null
				&& file.listFiles().length > 0
				&& file.exists()) {

			File[] listFiles = file.listFiles();
			int length = listFiles.length;

			// Use the first non-empty file as the preview image
			for (int i = 0; i < length; i++) {
				File f = listFiles[i];

				// Zero-length files are skipped. SAVE_PATH keeps the chosen file so the gallery
				// tap opens it; if no file qualifies, SAVE_PATH stays the storage root.
				if (f.length() != 0) {
					String str = f.getName();
					SAVE_PATH = SD_PATH + "/oneshot/" + str;
					try {

						
						// If decodeFile returns null, createScaledBitmap throws, and the catch
						// ends the scan with the old image kept. Scaling to a fixed 100x100
						// ignores the aspect ratio.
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

		// The layout resource is the value stored for this id by newOnUpdate.
		RemoteViews views = new RemoteViews(context.getPackageName(),
				WidgetIdManager.getWidgetLayout(context, appWidgetId));

		if (views != null) {

			// The preview is re-inflated only for a broadcast that has an action and only once an
			// image has decoded. It also requires either the UPDOWN setting to be on or the action
			// to be MANUAL_REFRESH.
			if (intent != null && intent.getAction() != null
					&& ((bitmap != null && Setting.getSettingUpdown(context,
							Setting.UPDOWN)) || (bitmap != null && intent
							.getAction().equals("com.milavan.MANUAL_REFRESH")))) {
				views.removeAllViews(R.id.preview_layout);

				RemoteViews inflate_views_preview = new RemoteViews(
						context.getPackageName(), R.layout.preview);

				views.addView(R.id.preview_layout, inflate_views_preview);

				views.setImageViewBitmap(R.id.preview, bitmap);
			}

			// The preview is hidden when UPDOWN is off and NO_PREVIEW is on, and shown otherwise.
			// The toggle and camera-only steps below can override this.
			if (!Setting.getSettingUpdown(context, Setting.UPDOWN)
					&& Setting.getSettingWidget(context, Setting.NO_PREVIEW)) {
				if (!Setting.getSettingUpdown(context, Setting.UPDOWN)
						|| Setting.getSettingWidget(context,
								Setting.NO_PREVIEW)) {
					views.setViewVisibility(R.id.preview_layout,
							View.INVISIBLE);
				}
			} else {
				views.setViewVisibility(R.id.preview_layout, View.VISIBLE);
			}

			// Each container is cleared before addView, because addView appends and repeated
			// redraws would otherwise stack copies.
			views.removeAllViews(R.id.include_layout);

			inflate_views = new RemoteViews(context.getPackageName(),
					R.layout.ani_01);

			views.addView(R.id.include_layout, inflate_views);

			views.removeAllViews(R.id.updown);

			RemoteViews inflate_views_updown = new RemoteViews(
					context.getPackageName(), R.layout.updown);

			views.addView(R.id.updown, inflate_views_updown);

			// The CAM setting picks the logo. Values outside 0 to 6 leave the image the layout
			// already has.
			switch (Setting.getSetting(context, Setting.CAM)) {
			case 0:
				views.setImageViewResource(R.id.logo_shot, R.drawable.logo);
				break;
			case 1:
				views.setImageViewResource(R.id.logo_shot, R.drawable.beer);
				break;
			case 2:
				views.setImageViewResource(R.id.logo_shot, R.drawable.heart);
				break;
			case 3:
				views.setImageViewResource(R.id.logo_shot, R.drawable.trash);
				break;
			case 4:
				views.setImageViewResource(R.id.logo_shot, R.drawable.apple);
				break;
			case 5:
				views.setImageViewResource(R.id.logo_shot, R.drawable.coffee);
				break;
			case 6:
				views.setImageViewResource(R.id.logo_shot, R.drawable.muffin);
				break;
			}

			String temp = Integer.toString(appWidgetId);

			// The "ID" extra is an int, so it is compared as a string against this widget's id. If
			// UPDOWN is on, it is turned off and the preview is shown unless NO_PREVIEW makes it
			// GONE; if off, it is turned on and the preview is shown.
			if (intent != null && intent.getExtras() != null
					&& intent.getAction().equals("com.milavan.UP")
					&& intent.getExtras().get("ID").toString().equals(temp)) {
				if (Setting.getSettingUpdown(context, Setting.UPDOWN)) {
					if (intent.getExtras().get("ID").toString().equals(temp)) {

						Setting.setSettingUpdown(context, Setting.UPDOWN,
								false);
					}
					if (Setting.getSettingWidget(context, Setting.NO_PREVIEW)) {

						views.setViewVisibility(R.id.preview_layout,
								View.GONE);

					} else {
						views.setViewVisibility(R.id.preview_layout,
								View.VISIBLE);
					}
				} else {
					Setting.setSettingUpdown(context, Setting.UPDOWN, true);
					views.setViewVisibility(R.id.preview_layout, View.VISIBLE);

				}

			}

			Intent add_intent = new Intent("android.intent.action.VIEW");
			add_intent.putExtra("widgetid", appWidgetId);
			add_intent.setComponent(new ComponentName(context,
					WithoutPreview.class));
			// Every widget uses the same request code and component, so they share one
			// PendingIntent. FLAG_UPDATE_CURRENT replaces its widgetid extra with the id drawn
			// last.
			PendingIntent click = PendingIntent.getActivity(context, (ONESHOT
					* ONESHOT_DUMMY), add_intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.include_layout, click);

			Intent add_intent_setting = new Intent("android.intent.action.VIEW");
			add_intent_setting.putExtra("widgetid", appWidgetId);
			add_intent_setting.setComponent(new ComponentName(context,
					Setting.class));
			PendingIntent setting = PendingIntent.getActivity(context,
					(ONESHOT_SETTING * ONESHOT_DUMMY), add_intent_setting,
					PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.setting, setting);

			Intent up = new Intent("com.milavan.UP");
			up.putExtra("ID", appWidgetId);
			// The request code appWidgetId*10 (for example id 7 gives 70) makes a separate
			// broadcast per widget, so each keeps its own "ID" extra.
			PendingIntent up_pending = PendingIntent.getBroadcast(context,
					appWidgetId * 10, up, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.updown, up_pending);

			// When gallery blocking is off, tapping the preview opens SAVE_PATH as an image. When
			// it is on, the tap sends a com.milavan.Dummy broadcast instead, with the same request
			// code but a different action.
			if (!Setting.getSettingWidget(context, Setting.BLOCKING_GALLERY)) {
				Intent media = new Intent("android.intent.action.VIEW");
				File tempDir = new File(SAVE_PATH);
				media.putExtra("widgetid", appWidgetId);
				media.setDataAndType(Uri.parse("file://"
						+ tempDir.getAbsolutePath()), "image/*");
				PendingIntent mediaclick = PendingIntent
						.getActivity(context, (ONESHOT_GALLERY * ONESHOT_DUMMY),
								media, PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.preview_layout, mediaclick);
			} else {
				Intent media = new Intent("com.milavan.Dummy");
				media.putExtra("ID", appWidgetId);
				PendingIntent mediaclick = PendingIntent
						.getBroadcast(context, appWidgetId
								* 10, media,
								PendingIntent.FLAG_UPDATE_CURRENT);

				views.setOnClickPendingIntent(R.id.preview_layout, mediaclick);
			}

			// This step runs last, so the camera-only mode overrides every earlier preview
			// visibility choice.
			if (Setting.getSettingWidget(context, Setting.ONLY_CAMERA_ICON)) {
				views.setViewVisibility(R.id.widget_backgound,
						View.INVISIBLE);
				views.setViewVisibility(R.id.oneshot_logo_text,
						View.INVISIBLE);
				views.setViewVisibility(R.id.preview_layout, View.INVISIBLE);
				views.setViewVisibility(R.id.updown, View.INVISIBLE);

			} else {
				views.setViewVisibility(R.id.widget_backgound, View.VISIBLE);
				views.setViewVisibility(R.id.oneshot_logo_text, View.VISIBLE);
				views.setViewVisibility(R.id.updown, View.VISIBLE);
			}

			if (views != null) {
				AppWidgetManager manager = AppWidgetManager
						.getInstance(context);
				manager.updateAppWidget(appWidgetId, views);
			}
		}
	}
}
