/*
 * Keeps process-wide SDK state in static fields and drives initialization. initSdk runs only in
 * the process whose name equals the package name. It stores the application context and saves the
 * appId. Then, if SdkProject.validateConfig succeeds, it collects device info, sets flags, marks
 * isInitialized, sends an init event, starts a session and sends the echo request. Session timing
 * mixes two clocks: startTime and resumeTime are wall-clock milliseconds, while lastActiveTime and
 * processStartTime are elapsedRealtime values, and refreshSession measures idle gaps on the
 * elapsed clock only.
 */
package com.dataeye.tracking.sdk.core;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dataeye.tracking.sdk.core.util.DCLog;
import com.dataeye.tracking.sdk.core.util.EventTracker;
import com.dataeye.tracking.sdk.core.util.Prefs;
import com.dataeye.tracking.sdk.core.util.SdkInitializer;
import com.dataeye.tracking.sdk.core.util.SessionUtil;
import com.dataeye.tracking.sdk.core.util.StartupHelper;

import java.util.List;

public class SdkState {

    static final String[] REQUIRED_PERMISSIONS = new String[]{

            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE
    };

    /**
     * Wall-clock start of the current session in milliseconds; zero means no session has begun,
     * which forces refreshSession to start one.
     */
    public static long startTime;

    /**
     * elapsedRealtime of the last recorded activity, used by refreshSession to measure the idle
     * gap.
     */
    public static long lastActiveTime;

    /**
     * An idle gap longer than 30,000 ms makes refreshSession begin a new session.
     */
    public static long sessionTimeout = 30 * 1000L;

    public static long sessionMaxInterval = 60 * 1000L;

    public static boolean isInitialized = false;

    public static boolean isPrivacyMode = false;

    public static long resumeTime;

    public static boolean isDebugChannel = false;

    /**
     * Captured when the class is first loaded, so getElapsedSinceStart measures from first use of
     * SdkState, not from the call to initSdk.
     */
    public static long processStartTime = SystemClock.elapsedRealtime();

    public static boolean isForeground = false;

    public static boolean isReportDisabled = false;

    public static boolean isSessionTracking = true;

    /**
     * Set once by initAppContext from getApplicationContext(), so it outlives any single Activity
     * that was passed in.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Scans the running processes linearly for the given pid; returns null when the list is
     * unavailable or the pid is absent.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        }
        return null;
    }

    public static void initAppContext(Context context) {
        // The first non-null call wins; later contexts are ignored.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    public static void initSdk(Context context, String appId, String channelId) {
        if (context == null) {
            DCLog.error("DataEye Sdk init fail ,Please check  Context is null !");
            return;
        }
        try {

            // A secondary process such as one named with a ":push" suffix returns here, as does a
            // lookup that finds no name, so only the main process initializes.
            String processName = getProcessName(context, android.os.Process.myPid());
            // 是否主进程
            if (TextUtils.isEmpty(processName) || !processName.equals(context.getPackageName())) {
                return;
            }

            // This local shadows the startTime field and is used only to log how long init took.
            long startTime = SystemClock.elapsedRealtime();

            // Context and log level are set before the isInitialized check, so repeated calls
            // still refresh them.
            initAppContext(context);

            DCLog.refreshLevel();

            if (isInitialized) {
                DCLog.debug("sdk  not need init again");
                return;
            }

            //验证init参数是否正确
            if (TextUtils.isEmpty(appId)) {
                DCLog.error("DataEye Sdk init fail , Please check APPID error !");
                return;
            }

            // The appId is persisted before validation, so it stays saved even if the channel or
            // version check then fails.
            SdkProject.saveAppId(context, appId);

            Prefs.init(context);

            SdkInitializer.init(context);

            SdkState.startTime = System.currentTimeMillis();

            if (SdkProject.validateConfig(context, channelId)) {

                SdkProject.initDeviceInfo(context);

                initFlags();

                // From here on getSavedAppId returns the in-memory appId. If any earlier step
                // throws, this flag stays false and a later initSdk call can retry.
                isInitialized = true;

                EventTracker.sendEvent("_DESelf_Sdk_Init");

                SessionUtil.startSession(context, true);

                StartupHelper.init(context);

                SdkProject.sendEchoRequest(context);

                DCLog.error("DataEye SDK init success!  AppId:"+appId+"; ChannelId:"+SdkProject.getChannel(context)+"; AppVersion:"+SdkProject.getAppVersion(context)+"; SdkVersion:"+SdkProject.getSdkVersion());


                DCLog.debug("Sdk init elapsed time:" + (SystemClock.elapsedRealtime() - startTime));

            } else {

                DCLog.error("DataEye SDK init fail , Please check AppId or ChannelId. ");

            }

        } catch (Exception e) {

            DCLog.error("DataEye SDK init error , reason:" + e.getMessage(), e);

        }
    }

    /**
     * 刷新session实效,开始计算下段时长
     */
    public static final void refreshSession() {
        // Starts a new session when none has begun, when the idle gap exceeds sessionTimeout, or
        // when the gap is zero or negative. Example: lastActiveTime 10,000 and now 45,000 give a
        // 35,000 ms gap, over the 30,000 limit, so startTime resets. A 20,000 ms gap keeps the
        // session and leaves lastActiveTime unchanged, so updateLastActive must be called to
        // extend it.
        if (startTime == 0L
                || SystemClock.elapsedRealtime() - lastActiveTime > SdkState.sessionTimeout
                || SystemClock.elapsedRealtime() - lastActiveTime <= 0) {
            //从上次成功推出之后再次运行，重新计算session时长
            startTime = System.currentTimeMillis();
            lastActiveTime = SystemClock.elapsedRealtime();

            // While in the foreground, resumeTime is aligned with the new session start so
            // foreground time is counted from the same instant.
            if (isForeground) {
                resumeTime = startTime;
            }
        }
    }

    /**
     * 更新session有效时长
     */
    public static final void updateLastActive() {
        lastActiveTime = SystemClock.elapsedRealtime();
    }

    /**
     * 当前session的开始时间(秒)
     */
    public static int getSessionStartSecond() {
        // Integer division drops the milliseconds, e.g. a startTime of 5,999 gives 5.
        return (int) (startTime / 1000);
    }

    /**
     * 自SDK加载以来经过的时长
     */
    public static long getElapsedSinceStart() {

        // elapsedRealtime keeps counting during deep sleep, so the result is unaffected by
        // wall-clock changes.
        return SystemClock.elapsedRealtime() - processStartTime;
    }

    /**
     * 记录当前时间并置位前台标志
     */
    public static void markForeground() {
        resumeTime = System.currentTimeMillis();
        isForeground = true;
    }

    /**
     * 初始化各API标志位
     */
    private static void initFlags() {
        // Each condition compares fixed strings, so every run gives the same outcome:
        // isDebugChannel becomes true, markForeground runs and isSessionTracking becomes false.
        if ("ADT".equals("ADT")) {
            isDebugChannel = true;
        }
        if ("ADT".equals("YZZ") || "ADT".equals("ADT") ||
                "ADT".equals("GAA") || "ADT".equals("APP")) {
            markForeground();
        }
        if (!"ADT".equals("APP")) {
            isSessionTracking = false;
        }
    }
}
