package com.dataeye.tracking.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String access to the SDK's SharedPreferences file, the same file SdkProject uses.
 */
public class Prefs {

    /**
     * Changing the name loses the stored uid, launch count and first-launch time.
     */
    private static final String PREFS_NAME = "dc.tracking.global.prfrerence";

    // Application context kept by init, used when a caller passes a null context.
    private static volatile Context appContext;

    public static void init(Context context) {
        // Stored as the application context so no activity is held in a static field.
        appContext = context.getApplicationContext();
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    /**
     * Writes synchronously (commit), so a following getString sees the value.
     */
    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    private static SharedPreferences prefs(Context context) {
        // With both contexts null this throws NullPointerException, so init must run before any
        // null-context call.
        Context ctx = context != null ? context : appContext;
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
