package com.dataeye.tracking.sdk.core.device;

import android.app.Activity;

/**
 * Activity state checks.
 */
public class ActivityUtil {

    /**
     * True when the activity is not null, not finishing and not destroyed.
     */
    public static boolean isActivityReady(Activity activity) {
        // Short-circuit: a null activity returns false before any method is called on it.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
