/*
 * Declares what a push plug-in offers: local notifications posted and cleared by id, delivery
 * windows, alias and tag, and role data. NotificationPush implements only the local-notification
 * part and logs the rest.
 */
package com.lanrinex.nanobox;

import com.lanrinex.nanobox.param.UserExtraData;

import java.util.Set;

/**
 * The push plug-in, driven by NaNoPush.
 */
public interface IPush extends IPlugin {
	/**
	 * PluginFactory reads this plug-in's class name under the key "nano_plugin_3".
	 */
	public final int PLUGIN_TYPE = 3;

	public String getRegistrationId();

	/**
	 * @param alert the game's JSON: title, content, notificationId
	 */
	public void registerLocalNotification(String alert);

	public void unRegisterAllLocalNotifications();

	/**
	 * The id is the notificationId given in the JSON passed to registerLocalNotification.
	 */
	public void unRegisterLocalNotificationById(int id);

	public void clearAllNotifications();

	public void clearNotificationById(int id);

	public void setEnableTime(Set<Integer> days, int fromHour, int toHour);

	public void setSilenceTime(int startHour, int startMinute, int endHour, int endMinute);

	public void setAlias(String alias);

	public void setTag(String tag);

	public void submitExtraData(UserExtraData data);
}
