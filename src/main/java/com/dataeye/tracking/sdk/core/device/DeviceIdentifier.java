/*
 * Reads two device ids for the tracking code, the Wi-Fi MAC and ANDROID_ID, and returns "" instead
 * of null when a value is missing.
 */
package com.dataeye.tracking.sdk.core.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * MAC address and ANDROID_ID of the device.
 */
public class DeviceIdentifier {

    /**
     * MAC from the Wi-Fi connection info; "" when unavailable or on exception.
     */
    public static String getMac(Context context) {
        try {
            // Asks the application context for the service, so the WifiManager is not tied to an
            // activity's context.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return "";
            }
            // Both the connection info and its MAC can be null, and each null case ends in ""
            // below.
            WifiInfo info = wifiManager.getConnectionInfo();
            String mac = info != null ? info.getMacAddress() : null;
            return mac != null ? mac : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Settings.Secure.ANDROID_ID; "" when null.
     */
    public static String getAdrId(Context context) {
        // Unlike getMac there is no try/catch here, so an exception from the content resolver
        // reaches the caller.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
