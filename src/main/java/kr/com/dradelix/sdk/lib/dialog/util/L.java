/*
 * Sends debug and error lines to Logcat under one fixed tag, only while a static flag is on, and
 * that flag starts off; one variant prefixes the caller's simple class name.
 */
package kr.com.dradelix.sdk.lib.dialog.util;

import android.util.Log;

public class L {
	public static final String TAG = "DRADELIX_DIALOG";
	public static boolean flag = false;
	
	public static void setFlag(boolean f) {
		flag = f;
	}
	
	public static void d(String message) {
		if(flag) {
			Log.d(TAG, message);
		}
	}
	
	public static void d(String message, Class<?> className) {
		if(flag) {
			Log.d(TAG, "[" + className.getSimpleName() + "]" + message);
		}
	}
	
	public static void e(String message) {
		if(flag) {
			Log.e(TAG, message);
		}
	}
}
