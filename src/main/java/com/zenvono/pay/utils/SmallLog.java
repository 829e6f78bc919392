/*
 * Passes error messages straight to Android's Log.e under the caller's tag.
 */
package com.zenvono.pay.utils;

import android.util.Log;

public class SmallLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
