/*
 * Runs the SDK's start and exit dialog flows and its ad-list loader against a local AdServer. The
 * server answers from files in a temporary folder and records each request's form. Tests write the
 * response files, open MainActivity, and then follow the intents it starts into
 * DradelixDialogActivity. They check what is drawn, which forms were posted and what was stored.
 * AsyncTasks are forced to run inline and the main looper is idled after each step, so network
 * work and its callbacks finish before the assertions. The exit dialog is the exception and is
 * polled with real sleeps.
 */
package kr.com.dradelix.sdk.pan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import adserver.AdServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import kr.com.dradelix.sdk.lib.dialog.R;
import kr.com.dradelix.sdk.lib.dialog.activities.DradelixDialogActivity;
import kr.com.dradelix.sdk.lib.dialog.util.Util;
import kr.com.dradelix.sdk.pan.api.AdListLoader;
import kr.com.dradelix.sdk.pan.api.DradelixAPI;
import kr.com.dradelix.sdk.pan.constants.Config;
import kr.com.dradelix.sdk.pan.util.PanUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The SDK's start and exit dialogs and its ad list, against the ad server stand-in. Native graphics,
 * so that BitmapFactory finds no picture in a missing file, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = AdDialogTest.Device.class)
public class AdDialogTest {

	/**
	 * The device's recent tasks: the app's own task, or none when noTasks is set, in the list type
	 * the platform hands out.
	 */
	@Implements(ActivityManager.class)
	public static class Device extends ShadowActivityManager {
		/**
		 * Static, so a test can flip it between two activity builds. setUp, and SdkHelpersTest
		 * after its own use, put it back to false so one test's choice does not carry into the
		 * next.
		 */
		public static boolean noTasks;

		@Implementation
		protected List<ActivityManager.RecentTaskInfo> getRecentTasks(int maxNum, int flags) {
			// maxNum and flags are ignored, so the list holds exactly one task or none. The task's
			// base intent names MainActivity in the app's own package, which makes the app the top
			// package the SDK sees.
			ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
			task.baseIntent = new Intent().setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
			ArrayList<ActivityManager.RecentTaskInfo> tasks = new ArrayList<>();
			if (!noTasks) {
				tasks.add(task);
			}
			return tasks;
		}
	}

	/**
	 * JUnit creates a fresh root folder for each test and deletes it afterwards, so served files
	 * never carry over between tests.
	 */
	@Rule
	public TemporaryFolder server = new TemporaryFolder();

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Device.noTasks = false;
		// Swaps the AsyncTask executor for one that runs each task on the calling thread, so the
		// background work finishes inside the call that starts it. The idle() calls after each
		// step then deliver what was posted back to the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Points the server at the temporary root, so a request for a path returns the file that
		// serve() wrote at that path.
		AdServer.serve(server.getRoot());
	}

	/**
	 * Writes the bytes at a path under the served root, creating parent folders first. It returns
	 * the same bytes so callers can compare what was served with what ends up cached.
	 */
	private byte[] serve(String path, byte[] data) throws Exception {
		File file = new File(server.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return data;
	}

	/**
	 * Serves a one-entry popup response with item id 77 and a shown count of 5. Only the package
	 * name and the click count vary from test to test.
	 */
	private void serveEntry(String packageName, int clickCount) throws Exception {
		serve("data/fullPopupData.asp", ("<entry><itemId>77</itemId><label>http://ads.example/img/banner.png</label>"
				+ "<imageUrl>http://ads.example/go</imageUrl><packageName>" + packageName + "</packageName>"
				+ "<clickCount>" + clickCount + "</clickCount><shownCount>5</shownCount></entry>").getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A blank 48 by 76 PNG encoded with ImageIO. It is small but real, so native BitmapFactory
	 * decodes it and the image view gets a non-null drawable.
	 */
	private static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(48, 76, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/**
	 * Builds and resumes MainActivity, then idles the looper so the start-dialog request and its
	 * response are handled before the test looks for a started activity.
	 */
	private static MainActivity openScreen() {
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/**
	 * Returns the form fields of the most recent request to that path, so each check sees the
	 * latest post rather than an earlier one.
	 */
	private static Map<String, String> lastForm(String path) {
		return AdServer.last(path).form;
	}

	@Test
	public void startDialogShowsTheBannerAndOkOpensTheLink() throws Exception {
		serveEntry("com.example.game", 0);
		serve("img/banner.png", png());

		MainActivity screen = openScreen();
		// Opening the screen posts code 1 and the app's package to the popup endpoint. The served
		// entry then leads the screen to start the dialog with TYPE 3.
		assertEquals("1", lastForm("/data/fullPopupData.asp").get("code"));
		assertEquals(app.getPackageName(), lastForm("/data/fullPopupData.asp").get("packageName"));
		Intent shown = shadowOf(screen).getNextStartedActivity();
		assertEquals(3, shown.getIntExtra("TYPE", 0));

		// The dialog is built from the same intent the screen started, so it gets the same extras
		// the system would deliver.
		DradelixDialogActivity dialog = Robolectric.buildActivity(DradelixDialogActivity.class, shown).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(((ImageView) dialog.findViewById(R.id.imageView1)).getDrawable());
		// Showing the banner posts a count for item 77 with type 1, and it adds the entry's
		// package to the stored dradelix_dialog list.
		assertEquals("77", lastForm("/action/RegPopupCount.asp").get("id"));
		assertEquals("1", lastForm("/action/RegPopupCount.asp").get("type"));
		assertEquals("com.example.game", Util.loadArray(app, "dradelix_dialog").get(0).getPackageName());

		// imageView4 opens the entry's link with the item id, an empty deviceId and the app's
		// package appended. The check compares only the part before the ran value, and then
		// expects the dialog to finish.
		dialog.findViewById(R.id.imageView4).performClick();
		String link = shadowOf(dialog).getNextStartedActivity().getDataString();
		assertTrue(link, link.startsWith("http://ads.example/go?id=77&deviceId=&packageName=" + app.getPackageName() + "&ran="));
		assertTrue(dialog.isFinishing());

		// A device that lists no recent task still shows the banner.
		Device.noTasks = true;
		dialog = Robolectric.buildActivity(DradelixDialogActivity.class, shown).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(((ImageView) dialog.findViewById(R.id.imageView1)).getDrawable());
	}

	@Test
	public void tStoreAdAndInstalledAppAreSkippedWithAnErrorLog() throws Exception {
		// A click count of 3 makes the screen skip the dialog and post error code 0 with the item
		// id. An entry for the app's own package, which is installed, is skipped too and posts
		// error code 1 instead.
		serveEntry("com.example.game", 3);
		MainActivity screen = openScreen();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("0", lastForm("/action/RegErrorLog.asp").get("code"));
		assertEquals("77", lastForm("/action/RegErrorLog.asp").get("id"));

		serveEntry(app.getPackageName(), 0);
		// showInitDialog is called directly to rerun the start flow on the same screen against the
		// newly served entry.
		DradelixAPI.showInitDialog(screen);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("1", lastForm("/action/RegErrorLog.asp").get("code"));
	}

	@Test
	public void exitDialogTimesOutToTheDefaultPictureAndFinishClosesTheScreen() throws Exception {
		MainActivity screen = openScreen();

		// The back press first shows a plain dialog. The exit dialog is started later, off the
		// looper, so the test waits with real sleeps of 100 ms, up to 50 times or about 5 seconds.
		screen.onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Intent exit = null;
		for (int i = 0; i < 50 && exit == null; i++) {
			Thread.sleep(100);
			exit = shadowOf(screen).getNextStartedActivity();
		}
		assertEquals(4, exit.getIntExtra("TYPE", 0));
		// After the wait, idling must start nothing further, so the exit dialog is started only
		// once.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(screen).getNextStartedActivity());

		// No exit entry is served in this test, so the dialog shows the bundled default drawable.
		DradelixDialogActivity dialog = Robolectric.buildActivity(DradelixDialogActivity.class, exit).setup().get();
		assertEquals(R.drawable.niceday_480_762_exit,
				shadowOf(((ImageView) dialog.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
		// imageView2 closes the dialog. Its result code is handed back to the screen as the system
		// would hand it, and the screen must stay open.
		dialog.findViewById(R.id.imageView2).performClick();
		shadowOf(screen).receiveResult(exit, shadowOf(dialog).getResultCode(), null);
		assertFalse(screen.isFinishing());

		dialog = Robolectric.buildActivity(DradelixDialogActivity.class, exit).setup().get();
		// imageView3 returns DRADELIX_RESULT_FINISH. When the screen receives that result it
		// finishes.
		dialog.findViewById(R.id.imageView3).performClick();
		assertEquals(DradelixAPI.DRADELIX_RESULT_FINISH, shadowOf(dialog).getResultCode());
		shadowOf(screen).receiveResult(exit, shadowOf(dialog).getResultCode(), null);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void adListFillsThePreferencesTheImageCacheAndTheListFile() throws Exception {
		// A stale file is placed in the cache beforehand; the request below must remove it.
		File cache = PanUtils.getCacheDir(app);
		cache.mkdirs();
		File stale = new File(cache, "old.png");
		Files.write(stale.toPath(), new byte[] { 1 });
		byte[] image = serve("img/ad1.png", png());
		serve("img/ad5.png", png());
		// The checksum is the lowercase, zero-padded 32-digit hex MD5 of the served bytes. ad1
		// carries it as its title, while ad5's title cannot match, so only ad1's image is left in
		// the cache.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(image)));
		// From this page, pageIndex 4 ends up as the day limit and totalCount 30 as the popup
		// request interval, and the day's shown count is reset to 0.
		String list = "<page><totalCount>30</totalCount><pageIndex>4</pageIndex><pageSize>1</pageSize>"
				+ "<item><appName>http://ads.example/img/ad1.png</appName><title>" + md5 + "</title><versionCode>1</versionCode></item>"
				+ "<item><appName>http://ads.example/img/ad5.png</appName><title>x</title><versionCode>5</versionCode></item></page>";
		serve("data/todayJSList.asp", list.getBytes(StandardCharsets.UTF_8));

		// The deviceId pair in the query string reaches the server as a form field with the value
		// D1.
		new AdListLoader(app).requestAdList(true, "deviceId=D1");
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("D1", lastForm("/data/todayJSList.asp").get("deviceId"));
		assertEquals(4, PanUtils.getPrefInt(app, Config.dayLimitCountKey));
		assertEquals(30, PanUtils.getPrefInt(app, Config.fullPopupRequestIntervalKey));
		assertEquals(0, PanUtils.getPrefInt(app, Config.daySuccessShownCountKey));
		assertFalse(stale.exists());
		assertArrayEquals(image, Files.readAllBytes(new File(cache, "ad1.png").toPath()));
		assertFalse(new File(cache, "ad5.png").exists());
		// The response body is stored unchanged in the list file.
		assertEquals(list, PanUtils.readFile(app, "dradelix_ad_info_filename.xml"));

		// A cached image whose checksum matches is kept, not fetched again.
		new AdListLoader(app).requestAdList(false, "");
		shadowOf(Looper.getMainLooper()).idle();
		// Counts requests for ad1.png across both runs. A total of 1 means the second run reused
		// the cached copy.
		int fetched = 0;
		for (AdServer.Request request : AdServer.requests()) {
			fetched += request.path.equals("/img/ad1.png") ? 1 : 0;
		}
		assertEquals(1, fetched);
	}

	@Test
	public void unparsableAdListSendsTheErrorLog() throws Exception {
		// An HTML body cannot be parsed as the list. The loader must post error code 2, leave the
		// day marked as changed and write no list file.
		serve("data/todayJSList.asp", "<html>busy".getBytes(StandardCharsets.UTF_8));

		new AdListLoader(app).requestAdList(true, "");
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("2", lastForm("/action/RegErrorLog.asp").get("code"));
		assertTrue(PanUtils.isDayChanged(app));
		assertFalse(new File(app.getFilesDir(), "dradelix_ad_info_filename.xml").exists());
	}

	@Test
	public void purchaserGetsNoDialog() throws Exception {
		serveEntry("com.example.game", 0);
		// Marking the purchaser before the screen opens must suppress the start dialog, the
		// back-press dialog and every request to the server.
		DradelixAPI.markPurchaser(app);

		MainActivity screen = openScreen();
		screen.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(shadowOf(screen).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(AdServer.requests().isEmpty());
	}
}
