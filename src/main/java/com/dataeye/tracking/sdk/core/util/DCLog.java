package com.dataeye.tracking.sdk.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.dataeye.tracking.sdk.core.SdkState;

/**
 * SDK logging through android.util.Log under one tag. Error and warn lines always print; debug
 * lines print only after refreshLevel has found the app debuggable or the tag loggable at DEBUG.
 */
public class DCLog {

    private static final String TAG = "DataEye";

    // Written on the init thread and read from worker threads such as InitThread.
    private static volatile boolean debugEnabled = false;

    /**
     * Turns debug output on when the app is debuggable or the tag is loggable at DEBUG.
     */
    public static void refreshLevel() {
        Context context = SdkState.getAppContext();
        // A null context counts as not debuggable; debug output then depends only on
        // Log.isLoggable.
        boolean debuggable = context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Computed only when refreshLevel runs; a later change to the log property needs another
        // call.
        debugEnabled = debuggable || Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void debug(String msg) {
        // Until refreshLevel has run, debug lines are dropped.
        if (debugEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void debug(String msg, Throwable tr) {
        if (debugEnabled) {
            Log.d(TAG, msg, tr);
        }
    }
}
