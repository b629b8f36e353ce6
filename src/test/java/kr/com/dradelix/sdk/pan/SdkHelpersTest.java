/*
 * Tests the SDK helper rules on their own. They cover the stored shown and popup lists, the MD5
 * checksum check, the day-change marker and blocked package names. They also cover the top package
 * read from recent tasks, the file name taken from a URL and the bitmap cache looked up by URL.
 * Native graphics lets a bitmap written to the cache be decoded back.
 */
package kr.com.dradelix.sdk.pan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;

import kr.com.dradelix.sdk.lib.dialog.model.FullPopupModel;
import kr.com.dradelix.sdk.lib.dialog.util.DradelixBitmapLoader;
import kr.com.dradelix.sdk.lib.dialog.util.Util;
import kr.com.dradelix.sdk.pan.model.ShownItem;
import kr.com.dradelix.sdk.pan.util.PanUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The SDK helpers' rules that the dialogs and the ad list rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkHelpersTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds an entry holding only the package name and item id, the two fields the list rule
	 * below works on; popup() does the same for the popup model.
	 */
	private static ShownItem shown(String packageName, String itemId) {
		ShownItem item = new ShownItem();
		item.setPackageName(packageName);
		item.setItemId(itemId);
		return item;
	}

	private static FullPopupModel popup(String packageName, String id) {
		FullPopupModel model = new FullPopupModel();
		model.setPackageName(packageName);
		model.setId(id);
		return model;
	}

	@Test
	public void shownListsKeepTheNewestEntryOfEachPackage() {
		// A second entry for package a drops the older one and goes to the end. So from a/1, b/2,
		// a/3 the list becomes b, then a with item 3.
		PanUtils.saveShownAds(context, shown("a", "1"), "shown");
		PanUtils.saveShownAds(context, shown("b", "2"), "shown");
		PanUtils.saveShownAds(context, shown("a", "3"), "shown");
		ArrayList list = PanUtils.loadShownAds(context, "shown");
		assertEquals(2, list.size());
		assertEquals("b", ((ShownItem) list.get(0)).getPackageName());
		assertEquals("3", ((ShownItem) list.get(1)).getItemId());

		// The popup list in Util follows the same rule, keyed by package name.
		Util.insertValueToArray(context, popup("a", "1"), "popups");
		Util.insertValueToArray(context, popup("b", "2"), "popups");
		Util.insertValueToArray(context, popup("a", "3"), "popups");
		ArrayList<FullPopupModel> popups = Util.loadArray(context, "popups");
		assertEquals(2, popups.size());
		assertEquals("b", popups.get(0).getPackageName());
		assertEquals("3", popups.get(1).getId());
	}

	@Test
	public void checksumMustMatchTheFilesMd5() throws Exception {
		File file = new File(context.getFilesDir(), "ad.png");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		// The expected value is the lowercase hex MD5 of the file's bytes, zero-padded to 32
		// digits by %032x. The uppercase form and null are both rejected, so the comparison is
		// case sensitive.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(new byte[] { 1, 2, 3 })));

		assertTrue(PanUtils.isCheckSumValid(file.getPath(), md5));
		assertFalse(PanUtils.isCheckSumValid(file.getPath(), md5.toUpperCase()));
		assertFalse(PanUtils.isCheckSumValid(file.getPath(), null));
	}

	@Test
	public void dayChangesUntilTodayIsStored() {
		// With nothing stored, the day counts as changed. Storing 0 clears that, and storing 1
		// makes it read as changed again.
		assertTrue(PanUtils.isDayChanged(context));

		PanUtils.storeDayOfMonth(context, 0);
		assertFalse(PanUtils.isDayChanged(context));

		PanUtils.storeDayOfMonth(context, 1);
		assertTrue(PanUtils.isDayChanged(context));
	}

	@Test
	public void blockedNamesMatchAnywhereInThePackageName() {
		// Each of the first three names contains a blocked word, once at the end, once at the
		// start and once as the whole name, while com.example.game contains none.
		assertTrue(PanUtils.containsBlockedApp("com.example.launcher"));
		assertTrue(PanUtils.containsBlockedApp("Phone.example"));
		assertTrue(PanUtils.containsBlockedApp("mms"));
		assertFalse(PanUtils.containsBlockedApp("com.example.game"));
	}

	@Test
	@org.robolectric.annotation.Config(shadows = AdDialogTest.Device.class)
	public void topPackageIsTheNewestTasksOrEmptyWithoutTasks() {
		// Uses the Device shadow from AdDialogTest; its static flag is set back to false at the
		// end because that class shares it.
		AdDialogTest.Device.noTasks = false;
		assertEquals(context.getPackageName(), PanUtils.getTopPackageName(context));

		AdDialogTest.Device.noTasks = true;
		// With no recent task, the helper returns an empty string rather than null.
		assertEquals("", PanUtils.getTopPackageName(context));
		AdDialogTest.Device.noTasks = false;
	}

	@Test
	public void fileNameIsTheLastPartOfTheUrl() {
		// A string without a slash and null both give an empty string, not the input itself.
		assertEquals("ad1.png", PanUtils.getFileName("http://ads.example/img/ad1.png"));
		assertEquals("", PanUtils.getFileName("ad1.png"));
		assertEquals("", PanUtils.getFileName(null));
	}

	@Test
	public void cachedImageIsReadBackByItsUrl() {
		// Nothing is cached yet, so load returns null. After writeImageFile stores a bitmap as
		// banner.png, load finds it from a URL whose last part is that name.
		DradelixBitmapLoader loader = new DradelixBitmapLoader(context);
		assertNull(loader.load("http://ads.example/img/banner.png"));

		loader.writeImageFile(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "banner.png");

		assertNotNull(loader.load("http://ads.example/img/banner.png"));
	}
}
