package com.dataeye.tracking.sdk.core.util;

import com.dataeye.tracking.sdk.core.SdkProject;
import com.dataeye.tracking.sdk.core.SdkState;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records SDK events in the log; there is no report server here.
 */
public class EventTracker {

    /**
     * Records the event with appId, channelId, uid and time (ms), unless reporting is disabled.
     */
    public static void sendEvent(String eventId) {
        // Checked first, so a disabled state also skips getUid and its Prefs access.
        if (SdkState.isReportDisabled) {
            return;
        }
        // LinkedHashMap keeps insertion order, so the logged map always lists eventId, appId,
        // channelId, uid, time.
        Map<String, Object> event = new LinkedHashMap<String, Object>();
        event.put("eventId", eventId);
        event.put("appId", SdkProject.appId);
        event.put("channelId", SdkProject.channelId);
        // On the first call this creates and stores a new uid.
        event.put("uid", SessionUtil.getUid());
        event.put("time", System.currentTimeMillis());
        DCLog.debug("event recorded: " + event);
    }
}
