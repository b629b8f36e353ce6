/*
 * Gathers the static helpers the SDK calls for storage, timing and device queries. Simple settings
 * live in a private preference file named "adry", written with a blocking commit and read back
 * with defaults of -1 or false; timestamps are stored there as epoch milliseconds and come back as
 * Date. Shown-ad history uses a separate preference file for each caller-given key, holding a size
 * and indexed entries that saveShownAds and loadShownAds keep in step. Several methods catch every
 * exception and return a fallback such as "", 0, false or true, so a fallback value may mean
 * either a real answer or a failure.
 */
package kr.com.dradelix.sdk.pan.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import kr.com.dradelix.sdk.pan.api.DialogLauncher;
import kr.com.dradelix.sdk.pan.constants.Config;
import kr.com.dradelix.sdk.pan.model.ShownItem;

public final class PanUtils {
	/**
	 * checkPermissions tests these in this order, so the first missing entry here is the one it
	 * reports.
	 */
	private static String[] requiredPermissions = new String[] {
			"android.permission.INTERNET",
			"com.google.android.providers.gsf.permission.READ_GSERVICES",
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.GET_TASKS",
			"android.permission.RECEIVE_BOOT_COMPLETED" };

	/**
	 * Converts both dates to epoch milliseconds and divides the difference by 60000, truncating
	 * toward zero: dates 90 seconds apart give 1, and an end 90 seconds before the start gives -1.
	 * A null date throws inside the try, and the result stays 0.
	 */
	public final static long minutesBetween(Date startDate, Date endDate) {
		long minute = 0;
		try {
			Calendar vo_calendar1 = new GregorianCalendar();
			vo_calendar1.setTime(startDate);
			Calendar vo_calendar2 = new GregorianCalendar();
			vo_calendar2.setTime(endDate);
			minute = (vo_calendar2.getTime().getTime() - vo_calendar1.getTime()
					.getTime()) / 60000;
		} catch (Exception e) {
		}
		return minute;
	}

	// Reads the Google services android_id and returns it as upper-case hex
	public final static String getAndroidId(Context context) {
		String s = "";
		Uri URI = Uri.parse("content://com.google.android.gsf.gservices");

		Cursor c = null;
		try {
			String[] PARAMS = { "android_id" };
			c = context.getContentResolver().query(URI, null, null,
					PARAMS, null);
			// A null cursor throws here and is caught. Fewer than two columns means there is no
			// value. Both cases return "".
			if (!c.moveToFirst() || c.getColumnCount() < 2)
				return s;
			String s_android_id = c.getString(1);
			// The stored value is parsed as decimal and rewritten in hex: "255" becomes "FF", and
			// a negative value such as "-1" becomes the 16-digit two's-complement form
			// "FFFFFFFFFFFFFFFF".
			Long l_android_id = Long.parseLong(s_android_id);
			String hex_android_id = Long.toHexString(l_android_id);
			s = hex_android_id.toUpperCase();
			return s;

		} catch (Exception e) {

		} finally {
			if (c != null)
				c.close();
		}
		return s;
	}

	/**
	 * Returns the text after the last slash: "a/b/c.png" gives "c.png". A string with no slash, a
	 * string ending in a slash, or a null argument gives "".
	 */
	public final static String getFileName(String s) {
		try {
			int index = s.lastIndexOf('/');
			if (index >= 0) {
				return s.substring(index + 1);
			} else {
				return "";
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * A value of 0 stores today's day of month and 1 stores one less; any other value stores
	 * nothing. Storing one less makes isDayChanged report true on the same day, and on the 1st it
	 * stores 0, which no real day matches.
	 */
	public final static void storeDayOfMonth(Context context, int plus_minus) {

		Calendar calendar = Calendar.getInstance();

		if (0 == plus_minus) {
			savePrefInt(context, Config.KEY_DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
		} else if (1 == plus_minus) {
			savePrefInt(context, Config.KEY_DAY_OF_MONTH,
					calendar.get(Calendar.DAY_OF_MONTH) - 1);
		}

	}

	/**
	 * commit writes synchronously on the calling thread; getPrefInt reads the same "adry" file
	 * back.
	 */
	public final static void savePrefInt(Context c, String key, int value) {

		String name = "adry";
		SharedPreferences pref = c.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putInt(key, value);
		e.commit();

	}

	private final static void savePrefLong(Context c, String key, long value) {

		String name = "adry";
		SharedPreferences pref = c.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putLong(key, value);
		e.commit();

	}

	public final static void savePrefBoolean(Context c, String key,
			boolean value) {

		String name = "adry";
		SharedPreferences pref = c.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putBoolean(key, value);
		e.commit();

	}

	/**
	 * Rebuilds the whole history for sp_key. It drops every stored entry with the same package
	 * name, then appends a copy that holds only the package name, item id and shown date, so each
	 * package appears at most once and its newest entry is last. A null package name on item
	 * throws, the exception is swallowed, and nothing is saved.
	 */
	public final static void saveShownAds(Context c, ShownItem item,
			String sp_key) {

		try {
			ArrayList shown_list = loadShownAds(c, sp_key);
			ShownItem item2 = new ShownItem();
			item2.setPackageName(item.getPackageName());
			item2.setItemId(item.getItemId());
			item2.setShownDate(item.getShownDate());

			// Walks backwards so that a removal does not shift the entries still to be visited.
			for (int i = shown_list.size() - 1; i >= 0; i--) {

				ShownItem item3 = (ShownItem) shown_list.get(i);

				if (item.getPackageName().equals(item3.getPackageName())) {

					shown_list.remove(item3);

				}

			}

			shown_list.add(item2);

			String name = sp_key;
			SharedPreferences pref = c.getSharedPreferences(name, Context.MODE_PRIVATE);
			SharedPreferences.Editor e = pref.edit();
			int size = shown_list.size();
			e.putInt("show_ad_size_dradelix", size);

			for (int i = 0; i < size; i++) {
				e.remove("packagename" + i);
				e.putString("packagename" + i,
						((ShownItem) shown_list.get(i)).getPackageName());

				e.remove("itemid" + i);
				e.putString("itemid" + i,
						((ShownItem) shown_list.get(i)).getItemId());

				e.remove("shown_date" + i);
				e.putString("shown_date" + i,
						((ShownItem) shown_list.get(i)).getShownDate());

			}

			e.commit();

		} catch (Exception e) {
		}

	}

	public final static boolean getPrefBoolean(Context c, String key) {

		String name = "adry";
		SharedPreferences pref = c.getSharedPreferences(name, Context.MODE_PRIVATE);
		boolean value = pref.getBoolean(key, false);
		return value;

	}

	/**
	 * MODE_PRIVATE replaces any existing file. The bytes use the platform default charset. Any failure
	 * returns false.
	 */
	public final static boolean writeFile(Context context, String config_xml,
			String file_name) {

		try {

			FileOutputStream fos = context.openFileOutput(file_name, Context.MODE_PRIVATE);
			fos.write(config_xml.getBytes());
			fos.close();

			return true;

		} catch (Exception e) {

		}
		return false;

	}

	/**
	 * Computes a checksum of the named file with DialogLauncher.fileMd5 and compares it to the
	 * received value with case-sensitive equals. A null or empty computed value, or a null
	 * received value, returns false.
	 */
	public final static boolean isCheckSumValid(String fileName,
			String receivedCheckSum) {
		boolean result = false;
		Logger.error("FILE NAME :" + fileName);
		Logger.error("FILE receiveCheckSum :" + receivedCheckSum);

		String str = DialogLauncher.fileMd5(fileName);
		Logger.error("FILE ThisCheckSum :" + str);
		if ((str == null) || ("".equals(str)))
			return false;

		if (str.equals(receivedCheckSum)) {
			Logger.debug("CheckSUM OK :" + fileName);
			result = true;
		} else {
			Logger.debug("CheckSUM NG ===>>:" + fileName);
			result = false;
		}

		return result;

	}

	/**
	 * Returns -1 when the key is absent; isDayChanged depends on -1 never equalling a real day of
	 * month.
	 */
	public final static int getPrefInt(Context c, String key) {
		String name = "adry";
		SharedPreferences pref = c.getSharedPreferences(name, Context.MODE_PRIVATE);
		int value = pref.getInt(key, -1);
		return value;

	}

	/**
	 * Note the order: this searches for s1 inside s2 after lower-casing both, so ("Foo",
	 * "com.foo.bar") gives 4. A null argument throws, is caught, and gives -1.
	 */
	private final static int indexOfIgnoreCase(String s1, String s2) {
		int ret = -1;
		try {
			s1 = s1.toLowerCase();
			s2 = s2.toLowerCase();
			ret = s2.indexOf(s1);
		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * Only exact matches of the five named density constants get their own name. Any other dpi,
	 * and any failure, falls back to "XHIGH".
	 */
	public final static String getDensityName(Context c) {
		String ret = "XHIGH";
		try {
			int dpi = c.getResources().getDisplayMetrics().densityDpi;
			switch (dpi) {
			case DisplayMetrics.DENSITY_LOW:
				ret = "LOW";
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				ret = "MEDIUM";
				break;
			case DisplayMetrics.DENSITY_HIGH:
				ret = "HIGH";
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				ret = "XHIGH";
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				ret = "XXHIGH";
				break;

			default:
				ret = "XHIGH";
				break;
			}
		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * A hit is a blocked name found case-insensitively anywhere inside packagename, its start
	 * included. The first hit returns true, and a null packagename returns false.
	 */
	public final static boolean containsBlockedApp(String packagename) {
		long t1 = System.currentTimeMillis();
		for (int i = 0; i < Config.BLOCKED_PACKAGES.length; i++) {

			String blocked = Config.BLOCKED_PACKAGES[i];
			if (indexOfIgnoreCase(blocked, packagename) >= 0) {
				Logger.error(blocked + "가 포함된 패키지명입니다.");
				long t2 = System.currentTimeMillis();
				long dif = t2 - t1;
				Logger.error("걸린시간:" + dif);

				return true;
			}
		}

		return false;

	}

	/**
	 * Sizes the buffer from available() and fills it with one read of the underlying stream, then
	 * decodes it with the platform default charset. A missing file throws in openFileInput and
	 * yields ""; the finally block closes any stream that was opened.
	 */
	public final static String readFile(Context context, String file_name) {

		String data = "";
		FileInputStream fis = null;
		try {

			fis = context.openFileInput(file_name);
			BufferedInputStream bis = new BufferedInputStream(fis);
			int size = bis.available();
			byte[] xml = new byte[size];
			fis.read(xml);
			data = new String(xml);
			return data;

		} catch (Exception e) {

		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (Exception e) {
			}
		}
		return data;
	}

	/**
	 * Scans every installed application and returns true at the first package name that contains
	 * the fixed identifier anywhere in it, not only as an exact match.
	 */
	public final static boolean hasSktPackage(Context context) {
		List<ApplicationInfo> packages = context.getPackageManager()
				.getInstalledApplications(0);
		int i = packages.size();
		for (int j = 0; j < i; j++) {
			if (packages.get(j).packageName.indexOf("com.skt.skaf.A000Z00040") != -1)
				return true;
		}
		return false;
	}

	/**
	 * Returns the first denied permission name, or "OK" when every one is granted.
	 */
	public final static String checkPermissions(Context context) {

		for (int i = 0; i < requiredPermissions.length; i++) {

			String permission = requiredPermissions[i];
			if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return permission;
			}

		}

		return "OK";

	}

	/**
	 * Only NameNotFoundException counts as not installed; any other exception passes to the
	 * caller.
	 */
	public final static boolean isPackageInstalled(Context context,
			String packagename) {

		PackageManager pm = context.getPackageManager();
		boolean installed = false;

		try {

			pm.getApplicationInfo(packagename,
					PackageManager.GET_META_DATA);

			installed = true;
		} catch (PackageManager.NameNotFoundException ex) {

			installed = false;

		}

		return installed;
	}

	/**
	 * Reads back what saveShownAds wrote for sp_key, oldest entry first. With no stored size the
	 * list is empty. A missing package name or shown date reads as "", and a missing item id reads
	 * as null.
	 */
	public final static ArrayList loadShownAds(Context context, String sp_key) {

		String name = sp_key;
		SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);

		ArrayList array = new ArrayList();
		int size = pref.getInt("show_ad_size_dradelix", 0);
		for (int i = 0; i < size; i++) {

			ShownItem item = new ShownItem();

			item.setPackageName(pref.getString("packagename" + i, ""));
			item.setItemId(pref.getString("itemid" + i, null));
			item.setShownDate(pref.getString("shown_date" + i, ""));

			array.add(item);

		}

		return array;
	}

	public final static void saveHour(Context context) {

		Calendar calendar = Calendar.getInstance();
		PanUtils.savePrefInt(context, Config.KEY_HOUR,
				calendar.get(Calendar.HOUR_OF_DAY));
	}

	/**
	 * Compares only the day of month, so a stored 15 checked on the 15th of a later month returns
	 * false. A day that was never stored reads as -1, so this returns true.
	 */
	public final static boolean isDayChanged(Context context) {
		try {

			Calendar calendar = Calendar.getInstance();
			int stored_day = getPrefInt(context, Config.KEY_DAY_OF_MONTH);
			if (calendar.get(Calendar.DAY_OF_MONTH) != stored_day) {
				return true;
			}

			return false;

		} catch (Exception ex) {
			return false;

		}
	}

	/**
	 * True when the FLAG_SYSTEM bit is set. An unknown package throws NameNotFoundException, which
	 * is swallowed, so the result is false.
	 */
	public final static boolean isSystemApp(Context context, String packagename) {
		boolean is_system_app = false;
		PackageManager packageManager = context.getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager
					.getPackageInfo(packagename, 0).applicationInfo;
			if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				is_system_app = true;
			}

		} catch (Exception e) {
		}
		return is_system_app;
	}

	public final static void saveStartTime(Context context) {

		PanUtils.savePrefLong(context, Config.KEY_START_TIME, System.currentTimeMillis());

	}

	/**
	 * Matches on the fully qualified class name only, across the services that getRunningServices
	 * returns, so a service with that class name in any package counts.
	 */
	public final static boolean isServiceRunning(Context context,
			String classname) {

		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (classname.equals(service.service.getClassName())) {
				Logger.error("일치하는 서비스 있음" + context.getPackageName());
				return true;
			}
		}
		Logger.error("일치하는 서비스 없음");
		return false;

	}

	private final static long readPrefLong(Context c, String key) {
		String name = "adry";
		SharedPreferences pref = c.getSharedPreferences(name, Context.MODE_PRIVATE);
		long value = pref.getLong(key, -1);
		return value;

	}

	/**
	 * A key that was never saved reads as -1, so this returns new Date(-1), one millisecond before
	 * the epoch, rather than null. getNoticeTime and getClosedTime behave the same way.
	 */
	public final static Date getStartTime(Context context) {
		try {
			long time = PanUtils.readPrefLong(context, Config.KEY_START_TIME);
			return new Date(time);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * True only for MODE_IN_CALL; every other audio mode returns false.
	 */
	public final static boolean isInCall(Context context) {

		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getMode() == AudioManager.MODE_IN_CALL;

	}

	/**
	 * Returns "" when the task list is null or empty.
	 */
	public final static String getTopPackageName(Context context) {

		ArrayList<ActivityManager.RecentTaskInfo> tasks;
		String first_packagename = "";

		tasks = (ArrayList<ActivityManager.RecentTaskInfo>) ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRecentTasks(1,
				268435456);
		if (tasks != null && !tasks.isEmpty()) {
			first_packagename = tasks.get(0).baseIntent
					.getComponent().getPackageName();
		}

		return first_packagename;
	}

	public final static void saveNoticeTime(Context context) {

		PanUtils.savePrefLong(context, Config.KEY_NOTICE_TIME, System.currentTimeMillis());

	}

	public final static Date getNoticeTime(Context context) {
		try {
			long time = PanUtils.readPrefLong(context, Config.KEY_NOTICE_TIME);
			return new Date(time);
		} catch (Exception e) {
		}
		return null;
	}

	public final static void saveClosedTime(Context context) {

		PanUtils.savePrefLong(context, Config.KEY_CLOSED_TIME, System.currentTimeMillis());

	}

	public final static Date getClosedTime(Context context) {
		try {
			long time = PanUtils.readPrefLong(context, Config.KEY_CLOSED_TIME);
			return new Date(time);
		} catch (Exception e) {
		}
		return null;
	}

	public final static File getCacheDir(Context context) {

		final File f;
		// When SDK_INT is above 7 this uses getExternalCacheDir, which can return null when
		// external storage is unavailable. Older builds construct the path by hand and do not
		// check that it exists.
		if (Build.VERSION.SDK_INT > 7) {
			f = context.getExternalCacheDir();
		} else {
			f = new File(Environment.getExternalStorageDirectory(),
					"Android/data/" + context.getPackageName() + "/cache");
		}
		
		return f;

	}

	/**
	 * Deletes only plain files directly inside the cache directory; subdirectories and their
	 * contents are kept. Every path returns true, including a missing directory or an exception,
	 * and the result of each delete is ignored.
	 */
	public final static boolean clearCacheFiles(Context context) {
		
		try{
			
			File cache_dir = PanUtils.getCacheDir(context);
			if (cache_dir == null || (!cache_dir.exists()))
				return true;

			File[] children = cache_dir.listFiles();

			if (children == null)
				return true;

			for (int i = 0; i < children.length; i++) {

				File f = children[i];

				if (f == null)
					continue;
				if (!f.exists() || (!f.isFile()))
					continue;

				f.delete();

			}
			
			return true;
			
		}catch(Exception ex){
			return true;
		}
		

	}

}
