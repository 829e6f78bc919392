/*
 * Holds the project configuration in shared static fields (appId, channelId, appVersion,
 * deviceInfo), together with the helpers that load and persist it. validateConfig fills channelId
 * and appVersion from stored preferences or its arguments, and returns true only when both end up
 * non-empty. initDeviceInfo then caches the hardware identifiers, blanked in privacy mode, and
 * starts an InitThread. sendEchoRequest gathers the same identifiers again and hands the finished
 * URL to a RequestThread. All values are static, so every caller in the process shares one copy.
 * getSavedAppId reads the field only once SdkState reports initialization done; before that it
 * reads the preference store.
 */
package com.dataeye.tracking.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.dataeye.tracking.model.DeviceInfo;
import com.dataeye.tracking.sdk.core.util.DCLog;
import com.dataeye.tracking.sdk.core.util.Prefs;
import com.dataeye.tracking.sdk.core.util.SessionUtil;
import com.dataeye.tracking.sdk.core.device.DeviceIdentifier;
import com.dataeye.tracking.sdk.core.device.ImeiHelper;

import java.util.List;

/**
 * <p>
 * 项目相关配置.
 */
public class SdkProject {

    static final String[] LOCATION_PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION"};

    // 项目 appId, 每个项目唯一一个.
    public static String appId = "";

    public static String defaultChannel = "";

    // 游戏 appVersion
    public static String appVersion = "";

    // 渠道 channelId
    public static String channelId = "";


    // DeviceInfo 对象, 缓存到这里.

    public static DeviceInfo deviceInfo = null;

    /**
     * Positional format whose arguments 1 to 7 are appId, mac, imei, imei2, uid, adrId and type,
     * in the same order sendEchoRequest passes them to String.format.
     */
    public static String echoPathFormat = "/echo?appId=%1$s&mac=%2$s&imei=%3$s&imei2=%4$s&uid=%5$s&adrId=%6$s&type=%7$s";

    /**
     * Returns null instead of throwing, both when the class is not found and when loading fails
     * with any other exception, so callers must check the result before use.
     */
    public static Class loadClass(String className) {
        Class loadedClass = null;
        try {
            loadedClass = Class.forName(className);
        } catch (ClassNotFoundException e) {

        } catch (Exception e) {

        }
        return loadedClass;
    }

    public static String getSdkVersion() {

        // Joins three fixed segments, so the returned text is identical on every call.
        String version = String.format("%s%s%s", "ADT", "110", "193");

        Log.e("TAG","version:"+version);

        return version;

    }

    public static void initDeviceInfo(Context context) {

        // Each call replaces the cached object, so identifiers gathered by an earlier call are
        // discarded.
        deviceInfo = new DeviceInfo();

        // Privacy mode stores empty strings rather than null, so later readers of these fields
        // never see null from this branch.
        if (SdkState.isPrivacyMode) {
            deviceInfo.mac = "";
            deviceInfo.imei = "";
            deviceInfo.imei2 = "";
        } else {
            //获取MAC地址
            deviceInfo.mac = DeviceIdentifier.getMac(context);
            //获取imei和imei2
            List<String> imeis = ImeiHelper.getImeis(context);
            // A null or empty list yields an empty string; the "" + prefix turns a null element
            // into the text "null" instead of failing.
            deviceInfo.imei = imeis != null && imeis.size() > 0 ? "" + imeis.get(0) : "";
            // The second IMEI is taken only when the list holds exactly two entries; a list of
            // three leaves imei2 empty.
            deviceInfo.imei2 = imeis != null && imeis.size() == 2 ? "" + imeis.get(1) : "";
        }

        // The thread starts and this method returns without waiting for it.
        InitThread initThread = new InitThread(context);
        initThread.start();

    }

    /**
     * 初始化加载项目信息
     */
    public static boolean validateConfig(Context context, String channel) {
        boolean result = false;
        try {
            // A stored channel wins over the argument: with "a" stored and "b" passed, channelId
            // becomes "a". The argument is saved and used only when nothing is stored and it is
            // non-empty. When both are empty, channelId stays empty.
            String savedChannel = Prefs.getString(context, "DC_CHANNEL", "");
            if (TextUtils.isEmpty(savedChannel) && !TextUtils.isEmpty(channel)) {
                SdkProject.saveChannel(context, channel);
            } else {
                channel = savedChannel;
            }
            channelId = channel;

            // Returns false early when neither source gave a channel, before appVersion is read.
            if (TextUtils.isEmpty(channelId)) {
                DCLog.error("DataEye SDK init fail , Please check channelId. ");
                return result;
            }

            // The version comes from the stored override if present, otherwise from the package's
            // versionName.
            appVersion = SdkProject.getAppVersion(context);

            if (TextUtils.isEmpty(appVersion)) {
                DCLog.error("DataEye SDK init fail , Please check game version. ");
                return result;
            }
            result = true;
        } catch (Exception e) {
            DCLog.debug("SdkProject init failure!");
        }
        return result;
    }

    /**
     * 获取存储appId
     *
     * @param context
     */
    public static String getSavedAppId(Context context) {
        String appId = null;
        // After initialization the in-memory field is used. Before it, the value written by
        // saveAppId to the private preference file is returned, or an empty string if none was
        // ever saved.
        if (SdkState.isInitialized) {
            appId = SdkProject.appId;
        } else {
            SharedPreferences prefs = context.getSharedPreferences("dc.tracking.global.prfrerence",
                    Context.MODE_PRIVATE);
            appId = prefs.getString("DC_APPID", "");
        }
        return appId;
    }

    /**
     * 保存AppId至sharedpreferences
     *
     * @param context
     * @param appId
     */
    public static void saveAppId(Context context, String appId) {
        try {
            // The field is assigned before the write, so it holds the new appId even if the
            // preference write throws. commit writes synchronously on the calling thread.
            SdkProject.appId = appId;
            SharedPreferences prefs = context.getSharedPreferences("dc.tracking.global.prfrerence", Context.MODE_PRIVATE);
            prefs.edit().putString("DC_APPID", appId).commit();
        } catch (Exception e) {
            DCLog.error("saveAppId failure!");
        }
    }

    /**
     * 获取渠道号
     *
     * @param context
     * @return channel
     */
    public static String getChannel(Context context) {
        String channel = null;
        // Null or empty stored values are normalized to an empty string, so callers never receive
        // null.
        channel = Prefs.getString(context, "DC_CHANNEL", "");

        if (TextUtils.isEmpty(channel)) {
            channel = "";
        }

        return channel;
    }

    /**
     * 保存渠道号
     *
     * @param context
     * @param channel
     */
    public static void saveChannel(Context context, String channel) {
        // An empty channel is ignored, so a stored channel cannot be cleared through this method.
        // Prefs.init runs before the write.
        if (!TextUtils.isEmpty(channel)) {
            Prefs.init(context);
            Prefs.putString(SdkState.getAppContext(), "DC_CHANNEL", channel);
        }
    }

    /**
     * 获取游戏版本号
     *
     * @param context
     */
    public static String getAppVersion(Context context) {

        String version = null;
        // A version saved through saveAppVersion overrides the package's versionName. The package
        // manager is asked only when none is stored, and a missing package gives an empty string.
        version = Prefs.getString(context, "DC_APPVERSION", "");
        if (TextUtils.isEmpty(version)) {
            PackageManager manager = context.getPackageManager();

            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                version = info.versionName;

            } catch (PackageManager.NameNotFoundException e) {
                DCLog.debug("Invoke getAppVersion exception:" + e.getMessage(), e);
                version = "";
            }
        }

        return version;

    }

    /**
     * 保存版本号
     *
     * @param context
     * @param version
     */
    public static void saveAppVersion(Context context, String version) {
        // Empty versions are skipped, so a stored override can only be replaced, not removed,
        // through this method.
        if (!TextUtils.isEmpty(version)) {
            Prefs.init(context);
            Prefs.putString(SdkState.getAppContext(), "DC_APPVERSION", version);
        }
    }

    public static void sendEchoRequest(Context context) {
        String hostUrl = "https://rdt.gdatacube.net";
        String echoPath = hostUrl + SdkProject.echoPathFormat;
        // Privacy mode blanks the hardware identifiers here too, as initDeviceInfo does.
        String mac = SdkState.isPrivacyMode ? "" : DeviceIdentifier.getMac(context);
        List<String> imeis = SdkState.isPrivacyMode ? null : ImeiHelper.getImeis(context);
        String imei = imeis != null && imeis.size() > 0 ? "" + imeis.get(0) : "";
        String imei2 = imeis != null && imeis.size() >= 2 ? "" + imeis.get(1) : "";
        String adrId = SdkState.isPrivacyMode ? "" : DeviceIdentifier.getAdrId(context);

        // In privacy mode mac, imei, imei2 and adrId are all empty, leaving those query values
        // blank while appId, uid and type are still sent.
        String echoUrl = String.format(echoPath, SdkProject.appId,
                mac, imei, imei2, SessionUtil.getUid(), adrId, "ADT");

        // The request runs on its own thread, so SDK initialization does not wait for the network.
        RequestThread requestThread = new RequestThread(echoUrl);
        requestThread.start();

    }
}
