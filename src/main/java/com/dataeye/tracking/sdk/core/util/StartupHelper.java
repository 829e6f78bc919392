package com.dataeye.tracking.sdk.core.util;

import android.content.Context;

/**
 * Records app starts.
 */
public class StartupHelper {

    private static final String KEY_LAUNCH_COUNT = "DC_LAUNCH_COUNT";

    /**
     * Increments the launch count stored in Prefs.
     */
    public static void init(Context context) {
        // A missing value starts from "0", so the first launch stores 1; a non-numeric stored
        // value throws NumberFormatException.
        int count = Integer.parseInt(Prefs.getString(context, KEY_LAUNCH_COUNT, "0")) + 1;
        Prefs.putString(context, KEY_LAUNCH_COUNT, String.valueOf(count));
        DCLog.debug("launch count: " + count);
    }
}
