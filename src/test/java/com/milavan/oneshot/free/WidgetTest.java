/*
 * Places the three widget providers through Robolectric's app-widget shadow, as a launcher would,
 * and checks what each one draws and which intent each tap starts. Placing a widget runs its first
 * update, which the tests expect to record the id and layout in WidgetIdManager. Later redraws are
 * driven by the MANUAL_REFRESH broadcast and read photos written under the external storage's
 * oneshot folder. Switches written with Setting_widget shape what a redraw shows and where a tap
 * leads.
 */
package com.milavan.oneshot.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The three widgets, placed as a launcher places them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	/**
	 * Application shared by the helpers below; it is reset in setUp so it belongs to the current
	 * test.
	 */
	private Application app;
	/**
	 * Shadow of the platform widget manager: it creates widgets and returns the view built from
	 * the latest RemoteViews each widget received.
	 */
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// The providers keep a static bitmap that outlives a single provider instance. Clearing it
		// stops one test's picture from satisfying another test's non-null drawable check.
		OneShot.bitmap = null;
		OneShot_1x1_preview.bitmap = null;
	}

	/**
	 * Writes a file of the given number of zero bytes into the oneshot folder and returns it. A
	 * size of 0 gives an empty file, which the refresh test expects the widget to pass over.
	 * mkdirs just returns false when the folder already exists.
	 */
	static File photo(String name, int size) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "oneshot");
		dir.mkdirs();
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
		return file;
	}

	/**
	 * Sends the broadcast and then drains the main looper. The receiver runs only when queued
	 * main-thread work is processed, so without idle() the assertions would see the widget before
	 * its redraw.
	 */
	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Finds a child in the view the shadow built for that widget, which reflects the most recent
	 * update the widget received.
	 */
	private View view(int widgetId, int viewId) {
		return widgets.getViewFor(widgetId).findViewById(viewId);
	}

	@Test
	public void placedWidgetStoresItsIdAndOpensCameraAndSettings() {
		int id = widgets.createWidget(OneShot.class, R.layout.main_mm);

		// The id is searched for in the printed array, so this check only needs the id to be
		// present somewhere, not at a given position.
		assertTrue(Arrays.toString(WidgetIdManager.getPrefIDs(app)).contains("" + id));
		assertEquals(R.layout.main_mm, WidgetIdManager.getWidgetLayout(app, id));
		assertEquals(R.drawable.logo, shadowOf(((ImageView) view(id, R.id.logo_shot)).getDrawable()).getCreatedFromResId());

		// include_layout is the camera tap target. Its intent must name WithoutPreview and carry
		// the widget id under widgetid; -1 is only the default returned when that extra is
		// missing.
		view(id, R.id.include_layout).performClick();
		Intent shot = shadowOf(app).getNextStartedActivity();
		assertEquals(WithoutPreview.class.getName(), shot.getComponent().getClassName());
		assertEquals(id, shot.getIntExtra("widgetid", -1));

		view(id, R.id.setting).performClick();
		assertEquals(Setting.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refreshShowsTheFirstNonEmptyPhotoAndOpensIt() throws Exception {
		int id = widgets.createWidget(OneShot.class, R.layout.main_mm);
		// The empty file is named so that it sorts before b_shot.jpg. The opened path then shows
		// that the zero-length file was skipped rather than never reached.
		photo("a_empty.jpg", 0);
		File shot = photo("b_shot.jpg", 100);

		broadcast(new Intent("com.milavan.MANUAL_REFRESH"));

		assertNotNull(((ImageView) view(id, R.id.preview)).getDrawable());
		view(id, R.id.preview_layout).performClick();
		Intent gallery = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, gallery.getAction());
		// The gallery intent carries a file URI built from the photo's absolute path.
		assertEquals("file://" + shot.getAbsolutePath(), gallery.getDataString());
	}

	@Test
	public void upFlipsThePreviewOfThatWidgetOnly() throws Exception {
		int first = widgets.createWidget(OneShot.class, R.layout.main_mm);
		widgets.createWidget(OneShot.class, R.layout.main_mm);
		Setting_widget.setSettingUpdown(app, Setting.UPDOWN, true);
		Setting_widget.setSettingUpdown(app, Setting.NO_PREVIEW, true);

		// Tapping updown on the first widget must turn the stored UPDOWN from true to false. The
		// looper is idled so the work queued by the tap, including redraws, runs before the
		// checks.
		view(first, R.id.updown).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// One flip: the other widget's redraw leaves the setting alone.
		assertFalse(Setting.getSettingUpdown(app, Setting.UPDOWN));
		// With NO_PREVIEW also set, the tapped widget's preview area is GONE rather than
		// INVISIBLE, so it takes no space in the layout.
		assertEquals(View.GONE, view(first, R.id.preview_layout).getVisibility());
	}

	@Test
	public void blockedGallerySendsOnlyTheDummyBroadcast() throws Exception {
		int id = widgets.createWidget(OneShot.class, R.layout.main_mm);
		photo("shot.jpg", 100);
		// Blocking is switched on before the refresh, so the redraw wires the preview tap to a
		// broadcast instead of a gallery activity.
		Setting_widget.setSettingUpdown(app, Setting.BLOCKING_GALLERY, true);
		broadcast(new Intent("com.milavan.MANUAL_REFRESH"));

		view(id, R.id.preview_layout).performClick();

		assertNull(shadowOf(app).getNextStartedActivity());
		// Only the newest broadcast is inspected, because the list also holds the refresh
		// broadcast sent above.
		Intent dummy = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.milavan.Dummy", dummy.getAction());
		// The dummy broadcast carries the widget id under the extra name ID.
		assertEquals(id, dummy.getIntExtra("ID", -1));
	}

	@Test
	public void cameraIconOnlyHidesEverythingElse() {
		int id = widgets.createWidget(OneShot.class, R.layout.main_mm);
		Setting_widget.setSettingUpdown(app, Setting.ONLY_CAMERA_ICON, true);

		broadcast(new Intent("com.milavan.MANUAL_REFRESH"));

		// These four views are INVISIBLE rather than GONE, so they keep their space while only the
		// camera area stays VISIBLE.
		for (int hidden : new int[] { R.id.widget_backgound, R.id.oneshot_logo_text, R.id.preview_layout, R.id.updown }) {
			assertEquals(View.INVISIBLE, view(id, hidden).getVisibility());
		}
		assertEquals(View.VISIBLE, view(id, R.id.include_layout).getVisibility());
	}

	@Test
	public void removedWidgetIsForgotten() {
		int kept = widgets.createWidget(OneShot.class, R.layout.main_mm);
		int removed = widgets.createWidget(OneShot.class, R.layout.main_mm);

		// The deletion intent is handed straight to this widget's provider through onReceive. It
		// runs at once, so no looper idling is needed.
		widgets.getAppWidgetProviderFor(removed).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, removed));

		// Arrays.equals requires the stored list to be exactly the kept id. That proves the
		// removed id is gone and nothing else changed.
		assertTrue(Arrays.equals(new int[] { kept }, WidgetIdManager.getPrefIDs(app)));
	}

	@Test
	public void settingWidgetOpensSetting() {
		// The 1x1 setting widget's setting control opens Setting and passes its own widget id
		// under widgetid.
		int id = widgets.createWidget(OneShot_1x1_setting.class, R.layout.main_mm_1x1_setting);

		view(id, R.id.setting).performClick();

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Setting.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getIntExtra("widgetid", -1));
	}

	@Test
	public void previewWidgetShowsThePhotoAndOpensIt() throws Exception {
		// The photo is written before the widget is created, and no refresh broadcast is sent in
		// this test. The preview widget must therefore find and draw the picture during placement.
		File shot = photo("shot.jpg", 100);
		int id = widgets.createWidget(OneShot_1x1_preview.class, R.layout.main_mm_1x1_preview);

		assertNotNull(((ImageView) view(id, R.id.preview)).getDrawable());
		view(id, R.id.preview_layout).performClick();
		assertEquals("file://" + shot.getAbsolutePath(), shadowOf(app).getNextStartedActivity().getDataString());
	}
}
