package com.dataeye.tracking.sdk.core.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Core SDK setup run before the config check.
 */
public class SdkInitializer {

    private static final String KEY_FIRST_TIME = "DC_FIRST_TIME";

    /**
     * Initialises Prefs and records the first-launch time (ms) when none is stored.
     */
    public static void init(Context context) {
        // Runs first so later callers that pass a null context find the stored context.
        Prefs.init(context);
        // An empty check keeps the first value across launches; a stored blank value is replaced.
        if (TextUtils.isEmpty(Prefs.getString(context, KEY_FIRST_TIME, ""))) {
            Prefs.putString(context, KEY_FIRST_TIME, String.valueOf(System.currentTimeMillis()));
        }
    }
}
