package com.lanrinex.nanobox.log;

import android.util.Log;

/**
 * The SDK's log, under the tag "NaNoSDK" unless a tag is given.
 */
public class NaNoLog {
	public static final String TAG = "NaNoSDK";

	public static void d(String msg) {
		// Always logs, unlike DCLog.debug, which is gated.
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String msg, Throwable e) {
		Log.e(TAG, msg, e);
	}
}
