/*
 * Forwards push-notification calls from the game to the platform push plugin, which init looks up
 * once through the plugin factory. Unlike payment there is no fallback. When the platform has no
 * push plugin, or before init, every call does nothing, isSupport answers false and
 * getRegistrationId returns an empty string.
 */
package com.lanrinex.nanobox.plugin;

import com.lanrinex.nanobox.IPush;
import com.lanrinex.nanobox.base.PluginFactory;
import com.lanrinex.nanobox.param.UserExtraData;

import java.util.Set;

/**
 * 推送通知入口
 */
public class NaNoPush {

    private IPush pushPlugin;
    private static NaNoPush instance = null;

    private NaNoPush() {

    }

    /**
     * Created on the first call; all callers share this instance and the plugin it holds.
     */
    public static NaNoPush getInstance() {
        if(instance == null)
            instance = new NaNoPush();
        return instance;
    }

    /**
     * May leave the field null, so each method below checks it before delegating.
     */
    public void init() {
        pushPlugin = (IPush)PluginFactory.getInstance().initPlugin(IPush.PLUGIN_TYPE);
    }

    public boolean isSupport(String method) {
        if(pushPlugin == null)
            return false;

        return pushPlugin.isSupportMethod(method);
    }

    public String getRegistrationId() {
        if(pushPlugin == null)
            return "";
        return pushPlugin.getRegistrationId();
    }

    /**
     * 注册本地通知
     */
    public void registerLocalPushNotification(String alert) {
        if(pushPlugin != null) {
            pushPlugin.registerLocalNotification(alert);
        }
    }

    /**
     * 移除所有本地通知
     */
    public void unRegisterAllLocalPushNotifications() {
        if(pushPlugin != null) {
            pushPlugin.unRegisterAllLocalNotifications();
        }
    }

    /**
     * 移除指定通知id的本地通知
     * @param id 要移除的通知的唯一标识
     */
    public void unRegisterLocalPushNotificationById(int id) {
        if(pushPlugin != null) {
            pushPlugin.unRegisterLocalNotificationById(id);
        }
    }

    /**
     * 清除所有已经收到的通知
     */
    public void clearAllPushNotifications() {
        if(pushPlugin != null) {
            pushPlugin.clearAllNotifications();
        }
    }

    /**
     * 清除指定id的通知
     * @param id 要清除的通知的唯一标识
     */
    public void clearPushNotificationById(int id) {
        if(pushPlugin != null){
            pushPlugin.clearNotificationById(id);
        }
    }

    /**
     * 设置可以推通知的具体时间
     */
    public void setPushEnableTime(final Set<Integer> days,final int fromHour,final int toHour){
        // The day set and the hour range go to the plugin unchanged; no range check is done here.
        if(pushPlugin != null){
            pushPlugin.setEnableTime(days, fromHour, toHour);
        }
    }

    /**
     * 设置免打扰时间段
     */
    public void setPushSilenceTime(int startHour,int startMinute,int endHour,int endMinute){
        // The start and end hours and minutes are passed to the plugin unchanged, with no
        // validation in this class.
        if(pushPlugin != null){
            pushPlugin.setSilenceTime(startHour, startMinute, endHour, endMinute);
        }
    }

    public void setPushAlias(String alias) {
        if(pushPlugin != null) {
            pushPlugin.setAlias(alias);
        }
    }

    public void setPushTag(String tag) {
        if(pushPlugin != null) {
            pushPlugin.setTag(tag);
        }
    }

    public void submitExtraData(UserExtraData data) {
        // Passes the game's user data on to the push plugin as it is.
        if(pushPlugin != null) {
            pushPlugin.submitExtraData(data);
        }
    }
}
