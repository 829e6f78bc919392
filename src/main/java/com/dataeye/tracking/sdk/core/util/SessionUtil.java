package com.dataeye.tracking.sdk.core.util;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dataeye.tracking.sdk.core.SdkState;

import java.util.UUID;

/**
 * Per-install user id and session start.
 */
public class SessionUtil {

    private static final String KEY_UID = "DC_UID";

    /**
     * Per-install user id: a random UUID created on first call and kept in Prefs.
     */
    public static synchronized String getUid() {
        // May be null; Prefs then falls back to the context kept by Prefs.init.
        Context context = SdkState.getAppContext();
        // synchronized, so two concurrent first calls cannot create and store two different uids.
        String uid = Prefs.getString(context, KEY_UID, "");
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString();
            Prefs.putString(context, KEY_UID, uid);
        }
        return uid;
    }

    /**
     * Starts a session. With newSession true the session restarts now even if the current one
     * is still active.
     */
    public static void startSession(Context context, boolean newSession) {
        // refreshSession runs first; the newSession branch then overwrites the times it set.
        SdkState.refreshSession();
        if (newSession) {
            // Same reset as refreshSession: wall-clock start, elapsedRealtime last activity.
            SdkState.startTime = System.currentTimeMillis();
            SdkState.lastActiveTime = SystemClock.elapsedRealtime();
        }
        DCLog.error("session start: " + SdkState.getSessionStartSecond());
    }
}
