/*
 * Drives the capture activity that the widget's camera icon starts, with DeviceCamera shadowing
 * the camera so a test can make it fail to open. A tap on include_layout produces the intent, and
 * Robolectric builds the activity from that intent. Virtual time on the main looper is then
 * advanced step by step to reach the delayed shots. The shot count, camera number and resolution
 * are stored through the settings classes before the tap.
 */
package com.milavan.oneshot.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Taking the photos, started by the widget's camera icon. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class WithoutPreviewTest {

	private Application app;
	private ShadowAppWidgetManager widgets;
	private int widgetId;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// DeviceCamera.broken and OneShot.bitmap are static, so they are reset before each test to
		// keep one test's state out of the next.
		DeviceCamera.broken = false;
		OneShot.bitmap = null;
		// Every test needs a placed widget, because the activity is reached only through that
		// widget's camera tap.
		widgetId = widgets.createWidget(OneShot.class, R.layout.main_mm);
	}

	private WithoutPreview tapCameraIcon() {
		widgets.getViewFor(widgetId).findViewById(R.id.include_layout).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(WithoutPreview.class, intent).setup().get();
	}

	/**
	 * Returns every file now in the oneshot folder, so the counts include anything written there
	 * during the test.
	 */
	private static File[] photos() {
		return new File(Environment.getExternalStorageDirectory(), "oneshot").listFiles();
	}

	@Test
	public void takesTheSetNumberOfShotsThenRefreshesTheWidgets() {
		// The stored count is 1, yet two .jpg files are expected below. The camera number 1 must
		// be the id the shadow last opened, and 640 must be the width read back from that camera's
		// picture size.
		Setting_repeat.setSetting(app, Setting.SHOT_COUNT, 1);
		Setting_change.setSettingCamNum(app, "camnum", 1);
		Setting_resolution.setSetting(app, "res_x_2", 640);
		Setting_resolution.setSetting(app, "res_y_2", 480);

		WithoutPreview activity = tapCameraIcon();
		// Nothing is written within the first 400 ms of virtual time. After another 600 ms, 1000
		// ms in all, both files exist. So the first capture waits more than 400 ms, and the whole
		// run finishes within one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(0, photos().length);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

		assertEquals(2, photos().length);
		for (File photo : photos()) {
			assertTrue(photo.getName().endsWith(".jpg") && photo.length() > 0);
		}
		assertEquals(1, DeviceCamera.getLastOpenedCameraId());
		assertEquals(640, DeviceCamera.last.getParameters().getPictureSize().width);
		// Beyond release and finishing, the activity must leave the window brightness at 0.5. It
		// must also send MANUAL_REFRESH last, and the final check shows that this refresh reached
		// the widget and drew the new photo.
		assertTrue(shadowOf(DeviceCamera.last).isReleased());
		assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0f);
		assertTrue(activity.isFinishing());
		assertEquals("com.milavan.MANUAL_REFRESH", shadowOf(app).getBroadcastIntents()
				.get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
		assertNotNull(((ImageView) widgets.getViewFor(widgetId).findViewById(R.id.preview)).getDrawable());
	}

	@Test
	public void cameraThatFailsToOpenFinishesWithNothingWritten() {
		// When the camera fails to open, the activity must finish during setup and leave the
		// oneshot folder empty.
		DeviceCamera.broken = true;

		WithoutPreview activity = tapCameraIcon();

		assertTrue(activity.isFinishing());
		assertEquals(0, photos().length);
	}
}
