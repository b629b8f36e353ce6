/*
 * Checks each settings screen from the user's side. It opens the activity under Robolectric with
 * DeviceCamera and taps views with real touch events. It then checks what the static Setting
 * getters or the "MilavanWidgetIDs" preferences hold, and that a freshly opened screen shows the
 * stored choice as checked. Several tests also tap choices that are shown but locked, where the
 * tap must change nothing.
 */
package com.milavan.oneshot.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/** The settings hub and its screens, used with a user's taps. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class SettingScreensTest {

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("MilavanWidgetIDs", 0);
		// broken is static, so it is reset before every test; otherwise an earlier test could
		// leave the camera unopenable.
		DeviceCamera.broken = false;
	}

	private static <T extends Activity> T open(Class<T> type) {
		// setup takes the activity through create, start and resume, so the returned screen is
		// showing and its views can be tapped.
		return Robolectric.buildActivity(type).setup().get();
	}

	/** A finger's tap: a disabled view takes it and does nothing. */
	private static void tap(Activity screen, int id) {
		View view = screen.findViewById(id);
		long now = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same point and time make a tap. The view posts its click, so the
		// main looper is idled to run it before the test looks at the result.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean checked(Activity screen, int id) {
		// The view must be a CompoundButton, or the cast fails.
		return ((CompoundButton) screen.findViewById(id)).isChecked();
	}

	@Test
	public void hubEntriesStartTheirScreens() {
		int[] entries = { R.id.setting_change, R.id.setting_repeat, R.id.setting_timer, R.id.setting_bright,
				R.id.setting_icon, R.id.setting_widget, R.id.setting_resolution, R.id.setting_resolution2 };
		Class<?>[] screens = { Setting_change.class, Setting_repeat.class, Setting_timer.class, Setting_bright.class,
				Setting_icon.class, Setting_widget.class, Setting_resolution.class, Setting_resolution2.class };
		Setting hub = open(Setting.class);

		for (int i = 0; i < entries.length; i++) {
			tap(hub, entries[i]);
			// getNextStartedActivity removes the intent it returns, so each tap is matched with
			// its own started screen, in the same order as Setting's arrays.
			assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void cameraChoiceIsStoredAndShownAgain() {
		tap(open(Setting_change.class), R.id.cam2);

		// cam2 stores camera number 1, the value WithoutPreview passes to Camera.open.
		assertEquals(1, Setting_change.getSettingCamNum(app, "camnum"));
		assertTrue(checked(open(Setting_change.class), R.id.cam2));
	}

	@Test
	public void shotCountOffersOneOrTwoShots() {
		Setting_repeat screen = open(Setting_repeat.class);
		tap(screen, R.id.shot2);
		tap(screen, R.id.shot5);

		// shot2 stores 1, the zero-based count that WithoutPreview turns into two shots. shot5 is
		// disabled, so its tap must leave the 1 in place.
		assertEquals(1, Setting.getSetting(app, Setting.SHOT_COUNT));
		assertFalse(screen.findViewById(R.id.shot5).isEnabled());
		assertTrue(checked(open(Setting_repeat.class), R.id.shot2));
	}

	@Test
	public void timerOffersUpToTwoSeconds() {
		Setting_timer screen = open(Setting_timer.class);
		tap(screen, R.id.second2);
		tap(screen, R.id.second3);

		// The timer is stored in milliseconds, and second3's tap must not replace the 2000.
		assertEquals(2000, Setting.getSettingTimer(app, Setting.TIMER));
		assertTrue(checked(open(Setting_timer.class), R.id.second2));
	}

	@Test
	public void brightnessOffersHalfOnly() {
		Setting_bright screen = open(Setting_bright.class);
		tap(screen, R.id.bright_85);
		// The 85 choice must store nothing, so the key stays absent and getString returns the null
		// default.
		assertNull(prefs.getString("MilavanWidgetSettingsbright", null));

		tap(screen, R.id.bright_50);
		// The brightness is stored as text, which WithoutPreview parses into a screen brightness
		// of 0.5.
		assertEquals("0.5", prefs.getString("MilavanWidgetSettingsbright", null));
		assertTrue(checked(open(Setting_bright.class), R.id.bright_50));
	}

	@Test
	public void chosenIconIsDrawnByTheWidgetAtOnce() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// A placed widget with the OneShot provider gives the icon choice a widget to redraw.
		int id = widgets.createWidget(OneShot.class, R.layout.main_mm);

		tap(open(Setting_icon.class), R.id.cam3);

		// cam3 stores icon index 2, and the widget's logo_shot must already show the heart
		// drawable after only the tap.
		assertEquals(2, Setting.getSetting(app, Setting.CAM));
		ImageView icon = widgets.getViewFor(id).findViewById(R.id.logo_shot);
		assertEquals(R.drawable.heart, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertTrue(checked(open(Setting_icon.class), R.id.cam3));
	}

	@Test
	public void widgetOptionsAreShownButLocked() {
		// Storing true beforehand shows that the screen displays the stored value even though the
		// check box cannot be changed.
		Setting_widget.setSettingUpdown(app, Setting.BLOCKING_GALLERY, true);
		Setting_widget screen = open(Setting_widget.class);

		tap(screen, R.id.no_preview_checkbox);

		assertTrue(checked(screen, R.id.blocking_gallery_checkbox));
		assertFalse(((CheckBox) screen.findViewById(R.id.blocking_gallery_checkbox)).isEnabled());
		// Tapping the locked no_preview box must leave NO_PREVIEW false.
		assertFalse(Setting.getSettingWidget(app, Setting.NO_PREVIEW));
	}

	@Test
	public void rearResolutionMarksTheStoredSizeAndLocksTheTwoLargest() {
		// 640x480 is the middle one of DeviceCamera's three sizes, so CustomAdapter must check row
		// 1 and no other row.
		Setting_resolution.setSetting(app, "res_x", 640);
		Setting_resolution.setSetting(app, "res_y", 480);
		Setting_resolution screen = open(Setting_resolution.class);
		ListView list = screen.findViewById(R.id.list);

		assertEquals(3, list.getAdapter().getCount());
		assertTrue(((CheckedTextView) list.getAdapter().getView(1, null, list)).isChecked());
		assertFalse(((CheckedTextView) list.getAdapter().getView(0, null, list)).isChecked());

		// Position 2 with a null view picks 1280x720, one of the two largest sizes. A toast with
		// R.string.prover must appear, the stored width must stay 640 and the screen must stay
		// open.
		list.performItemClick(null, 2, 2);
		assertEquals(app.getString(R.string.prover), ShadowToast.getTextOfLatestToast());
		assertEquals(640, Setting.getSetting(app, "res_x"));
		assertFalse(screen.isFinishing());

		// Picking 320x240 stores both values, closes the screen, and must release the camera that
		// the screen opened.
		list.performItemClick(null, 0, 0);
		assertEquals(320, Setting.getSetting(app, "res_x"));
		assertEquals(240, Setting.getSetting(app, "res_y"));
		assertTrue(screen.isFinishing());
		assertTrue(shadowOf(DeviceCamera.last).isReleased());
	}

	@Test
	public void frontResolutionStoresUnderItsOwnKeys() {
		Setting_resolution2 screen = open(Setting_resolution2.class);
		ListView list = screen.findViewById(R.id.list);

		list.performItemClick(null, 2, 2);

		assertEquals(1280, Setting.getSetting(app, "res_x_2"));
		assertEquals(720, Setting.getSetting(app, "res_y_2"));
		// The rear key still reads 0, the value for nothing stored, which WithoutPreview treats as
		// keeping the camera's own picture size.
		assertEquals(0, Setting.getSetting(app, "res_x"));
		// Row 2 is now checked because the adapter on this screen reads the _2 keys.
		assertTrue(((CheckedTextView) list.getAdapter().getView(2, null, list)).isChecked());
	}

	@Test
	public void resolutionScreensLetTheCameraGoWhenTheSystemDestroysThem() {
		// Pause, stop and destroy are run without picking any item, and the camera must still be
		// released by the end.
		Robolectric.buildActivity(Setting_resolution.class).setup().pause().stop().destroy();
		assertTrue(shadowOf(DeviceCamera.last).isReleased());

		// last now refers to the second screen's camera, so this assertion checks that camera
		// rather than the first one.
		Robolectric.buildActivity(Setting_resolution2.class).setup().pause().stop().destroy();
		assertTrue(shadowOf(DeviceCamera.last).isReleased());
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void koreanScreensShowTheBannerUntilClosed() {
		// Under the Korean locale the screen must contain a view with id ad_banner, and after
		// destroy that view must be gone from the tree.
		ActivityController<Setting_timer> controller = Robolectric.buildActivity(Setting_timer.class).setup();
		assertNotNull(controller.get().findViewById(R.id.ad_banner));

		controller.pause().stop().destroy();
		assertNull(controller.get().findViewById(R.id.ad_banner));
	}

	@Test
	public void otherLocalesShowNoBanner() {
		// In the default locale, the same screen must have no banner view at all.
		assertNull(open(Setting_timer.class).findViewById(R.id.ad_banner));
	}
}
