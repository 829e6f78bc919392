/*
 * Logs, on a thread named "DataEye-init", the app id and the device ids already cached in
 * SdkProject.deviceInfo; the context argument is not stored.
 */
package com.dataeye.tracking.sdk.core;

import android.content.Context;

import com.dataeye.tracking.model.DeviceInfo;
import com.dataeye.tracking.sdk.core.util.DCLog;

/**
 * Background step of device-info init: logs the collected ids.
 */
public class InitThread extends Thread {

    public InitThread(Context context) {
        super("DataEye-init");
    }

    @Override
    public void run() {
        // SdkProject.deviceInfo must be set before this thread starts; a null value throws here on
        // info.mac.
        DeviceInfo info = SdkProject.deviceInfo;
        DCLog.debug("device info appId:" + SdkProject.appId + " mac:" + info.mac
                + " imei:" + info.imei + " imei2:" + info.imei2);
    }
}
