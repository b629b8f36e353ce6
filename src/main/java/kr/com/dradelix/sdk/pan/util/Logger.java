/*
 * Sends debug and error messages to Android logcat under one fixed tag, but only after
 * setEnabled(true), because the static switch starts off and applies to the whole process. Any
 * exception from the log call is swallowed.
 */
package kr.com.dradelix.sdk.pan.util;

import android.util.Log;

public final class Logger {
	private static boolean enabled = false;

	public final static void debug(String message) {
		try {
			if (enabled)
				Log.d("PANSDK", message);
		} catch (Exception e) {
		}
	}

	public final static void setEnabled(boolean enabled) {
		Logger.enabled = enabled;
	}

	public final static void error(String message) {
		try {
			if (enabled)
				Log.e("PANSDK", message);
		} catch (Exception e) {
		}
	}
}
