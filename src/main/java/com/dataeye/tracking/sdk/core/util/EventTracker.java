package com.dataeye.tracking.sdk.core.util;

import com.dataeye.tracking.sdk.core.SdkProject;
import com.dataeye.tracking.sdk.core.SdkState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records SDK events in memory.
 */
public class EventTracker {

    private static final List<Map<String, Object>> EVENTS =
            Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    /**
     * Records the event with appId, channelId, uid and time (ms), unless reporting is disabled.
     */
    public static void sendEvent(String eventId) {
        if (SdkState.isReportDisabled) {
            return;
        }
        Map<String, Object> event = new LinkedHashMap<String, Object>();
        event.put("eventId", eventId);
        event.put("appId", SdkProject.appId);
        event.put("channelId", SdkProject.channelId);
        event.put("uid", SessionUtil.getUid());
        event.put("time", System.currentTimeMillis());
        EVENTS.add(event);
        DCLog.debug("event recorded: " + event);
    }
}
