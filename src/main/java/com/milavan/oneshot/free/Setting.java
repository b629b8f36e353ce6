/*
 * Opens one settings screen for each tapped entry, and passes Setting_widget's preference keys and
 * accessors through, so callers such as WithoutPreview and CustomAdapter can read settings via
 * Setting. onCreate wires every entry view to the single onClick. onClick finds the index of the
 * tapped id and starts the screen class at that same index.
 */
package com.milavan.oneshot.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Settings hub that the widgets open. Each entry starts one settings screen. The keys and the
 * static getters and setters are Setting_widget's, so they read what the screens store.
 */
public class Setting extends Activity implements View.OnClickListener {

	/**
	 * Each key holds the same string as Setting_widget's field, so reading through either name
	 * reaches the same stored value.
	 */
	public static String CAM = Setting_widget.CAM;
	public static String SHOT_COUNT = Setting_widget.SHOT_COUNT;
	public static String TIMER = Setting_widget.TIMER;
	public static String BRIGHT = Setting_widget.BRIGHT;
	public static String UPDOWN = Setting_widget.UPDOWN;
	public static String ONLY_CAMERA_ICON = Setting_widget.ONLY_CAMERA_ICON;
	public static String NO_PREVIEW = Setting_widget.NO_PREVIEW;
	public static String BLOCKING_GALLERY = Setting_widget.BLOCKING_GALLERY;

	/**
	 * ENTRIES and SCREENS are parallel arrays: the view at ENTRIES[i] opens SCREENS[i]. A new
	 * entry needs its screen at the same index in the other array, and SCREENS must be at least as
	 * long as ENTRIES, because onClick indexes it over ENTRIES' range.
	 */
	private static final int[] ENTRIES = { R.id.setting_change, R.id.setting_repeat,
			R.id.setting_timer, R.id.setting_bright, R.id.setting_icon,
			R.id.setting_widget, R.id.setting_resolution, R.id.setting_resolution2 };

	private static final Class<?>[] SCREENS = { Setting_change.class, Setting_repeat.class,
			Setting_timer.class, Setting_bright.class, Setting_icon.class,
			Setting_widget.class, Setting_resolution.class, Setting_resolution2.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		// Every id listed must exist in R.layout.setting, or findViewById returns null here and
		// the call fails.
		for (int id : ENTRIES) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// There is no break, so a repeated id in ENTRIES would start several screens. A click from
		// a view that isn't listed starts nothing.
		for (int i = 0; i < ENTRIES.length; i++) {
			if (v.getId() == ENTRIES[i]) {
				startActivity(new Intent(this, SCREENS[i]));
			}
		}
	}

	/**
	 * These static methods only forward their arguments to Setting_widget, so they read and write
	 * the same values the settings screens use.
	 */
	public static void setSettingUpdown(Context context, String MODE, boolean value) {
		Setting_widget.setSettingUpdown(context, MODE, value);
	}

	public static int getSetting(Context context, String MODE) {
		return Setting_widget.getSetting(context, MODE);
	}

	public static int getSettingTimer(Context context, String MODE) {
		return Setting_widget.getSettingTimer(context, MODE);
	}

	public static String getSettingBright(Context context, String MODE) {
		return Setting_widget.getSettingBright(context, MODE);
	}

	public static boolean getSettingWidget(Context context, String MODE) {
		return Setting_widget.getSettingWidget(context, MODE);
	}

	public static boolean getSettingUpdown(Context context, String MODE) {
		return Setting_widget.getSettingUpdown(context, MODE);
	}
}
