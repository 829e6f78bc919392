package com.dataeye.tracking.model;

/**
 * Device identifiers collected at init and cached in SdkProject.deviceInfo.
 */
public class DeviceInfo {

    /**
     * InitThread reads these fields for its debug log line.
     */
    public String mac;

    public String imei;

    public String imei2;
}
