package com.milavan.oneshot.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Xml;
import android.view.View;

import adserver.AdServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import kr.com.dradelix.sdk.pan.AdDialogTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Starts the app under Robolectric, its host here, and does the host's part only: grants the
 * manifest's permissions as the installing user would, plays the device's recent-task list
 * (AdDialogTest.Device), starts the manifest's launcher activity
 * (or the activity named by -Dactivity=<class>), places each widget provider of the manifest as a
 * launcher does, and draws every screen and widget into a PNG under target/start/. With
 * -Dads=<folder>, the ad server stand-in serves that folder, and an activity that the first one
 * starts (the ad dialog) is started and drawn too.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=Setting] [-Dads=folder]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AdDialogTest.Device.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		// GET_META_DATA is what fills receiver.metaData. Without it every receiver's metaData is
		// null and no widget is placed below.
		PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS
				| PackageManager.GET_RECEIVERS | PackageManager.GET_META_DATA);
		// Permissions are granted before any activity starts, so checks made during startup
		// already pass.
		shadowOf(app).grantPermissions(info.requestedPermissions);

		String ads = System.getProperty("ads");
		if (ads != null) {
			// The folder is served before the first activity is built, so requests made while it
			// starts are answered.
			AdServer.serve(new File(ads));
		}
		String name = System.getProperty("activity");
		// A name without a dot is taken inside the app's package: "Setting" becomes
		// "<package>.Setting". A dotted name is used as given.
		Intent intent = (name == null) ? pm.getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, name.contains(".") ? name : app.getPackageName() + "." + name);
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Moves the paused main looper's clock 3 seconds ahead, so posts delayed up to then run
		// before drawing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// A width of 0 keeps the size the activity's own layout gave the decor view.
		draw(activity.getWindow().getDecorView(), 0, 0, type.getSimpleName());
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Only with ads does it wait for a started activity: up to 50 rounds of 100 ms, about 5 s.
		for (int i = 0; next == null && ads != null && i < 50; i++) {
			settle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		// An intent without a component, such as a plain link, is not built.
		if (next != null && next.getComponent() != null) {
			Class<? extends Activity> nextType = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity shown = Robolectric.buildActivity(nextType, next).setup().get();
			// 30 rounds, about 3 s, let the second screen finish its requests before it is drawn.
			for (int i = 0; ads != null && i < 30; i++) {
				settle();
			}
			draw(shown.getWindow().getDecorView(), 0, 0, nextType.getSimpleName());
		}

		// With -Dactivity only that screen, and what it started, is drawn. Widgets are placed only
		// on the default run.
		if (name != null) {
			return;
		}
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		for (ActivityInfo receiver : info.receivers) {
			// getInt returns 0 when the key is absent, and 0 marks a receiver that is no widget
			// provider.
			int xml = receiver.metaData == null ? 0 : receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
			if (xml == 0) {
				continue;
			}
			XmlResourceParser parser = app.getResources().getXml(xml);
			// The attributes are read from the tag the parser stands on after these two steps,
			// which must be the provider's root element.
			parser.next();
			parser.next();
			// Index order matters: 0 minWidth, 1 minHeight, 2 initialLayout, as read below.
			TypedArray a = app.getResources().obtainAttributes(Xml.asAttributeSet(parser), new int[] {
					android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.initialLayout });
			Class<? extends AppWidgetProvider> provider = Class.forName(receiver.name).asSubclass(AppWidgetProvider.class);
			int id = widgets.createWidget(provider, a.getResourceId(2, 0));
			// Runs what the provider posted while being placed, before its view is drawn.
			shadowOf(Looper.getMainLooper()).idle();
			// Drawn at twice the minimum size in pixels: a 40x40 px minimum gives an 80x80 PNG.
			draw(widgets.getViewFor(id), a.getDimensionPixelSize(0, 0) * 2, a.getDimensionPixelSize(1, 0) * 2, "widget-" + provider.getSimpleName());
			a.recycle();
		}
	}

	/** Lets a request on a background thread go on for a moment, then runs what it posted. */
	private static void settle() throws InterruptedException {
		// Real time for the background thread. idle() alone only runs what is already due and does
		// not move the clock.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void draw(View view, int width, int height, String name) throws Exception {
		// A view that was never laid out, such as a widget's, gets this exact size. The height is
		// used only when the width is positive.
		if (width > 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, width, height);
		}
		// createBitmap throws when either side is 0, so the view must have a size by now.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/start/" + name + ".png");
		// Two screens with the same simple class name overwrite one PNG.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(file.getAbsolutePath());
	}
}
