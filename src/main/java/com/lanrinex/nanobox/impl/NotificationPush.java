/*
 * Push plug-in built with the game's activity that posts notifications at once through
 * NotificationManager. registerLocalNotification parses the game's JSON and posts right away, and
 * the unRegister and clear methods both cancel by id or cancel all, so they act the same. Only the
 * five methods in SUPPORTED are reported as supported; the others log a debug line and return.
 */
package com.lanrinex.nanobox.impl;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.lanrinex.nanobox.IPush;
import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.UserExtraData;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local notifications on Android's own notification service. Alias, tag, registration id, push
 * times and extra data need a push service, which this app has none of.
 */
public class NotificationPush implements IPush {
	private static final String CHANNEL_ID = "nano_local_push";
	/**
	 * isSupportMethod reports exactly these names; the push-service methods below are left out.
	 */
	private static final List<String> SUPPORTED = Arrays.asList("registerLocalNotification",
			"unRegisterAllLocalNotifications", "unRegisterLocalNotificationById", "clearAllNotifications",
			"clearNotificationById");

	private Activity mActivity;
	private NotificationManager manager;

	public NotificationPush(Activity activity) {
		this.mActivity = activity;
		this.manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist from API 26 on, and without one, notifications posted there
		// are not shown. Creating a channel whose id already exists keeps the existing one.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Local push",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return SUPPORTED.contains(methodName);
	}

	/**
	 * Shows the notification the game's JSON describes (title, content, notificationId).
	 */
	@Override
	public void registerLocalNotification(String alert) {
		try {
			// Invalid JSON throws JSONException and is logged. A missing key does not fail:
			// optString gives "" and optInt gives 0, so a missing notificationId posts under id 0
			// and replaces any other notification with that id.
			JSONObject json = new JSONObject(alert);
			// On API 26 and up, the builder must carry CHANNEL_ID.
			Notification.Builder builder = Build.VERSION.SDK_INT >= 26
					? new Notification.Builder(mActivity, CHANNEL_ID) : new Notification.Builder(mActivity);
			// Android requires a small icon; setAutoCancel removes the notification when it is
			// tapped.
			builder.setSmallIcon(android.R.drawable.ic_dialog_info)
					.setContentTitle(json.optString("title"))
					.setContentText(json.optString("content"))
					.setAutoCancel(true);
			// Posting with an id that is already showing updates that notification in place.
			manager.notify(json.optInt("notificationId"), builder.build());
		} catch (JSONException e) {
			NaNoLog.e("bad local notification: " + alert, e);
		}
	}

	@Override
	public void unRegisterAllLocalNotifications() {
		// Cancels every notification this app posted, the same as clearAllNotifications.
		manager.cancelAll();
	}

	@Override
	public void unRegisterLocalNotificationById(int id) {
		manager.cancel(id);
	}

	@Override
	public void clearAllNotifications() {
		manager.cancelAll();
	}

	@Override
	public void clearNotificationById(int id) {
		manager.cancel(id);
	}

	@Override
	public String getRegistrationId() {
		unsupported("getRegistrationId");
		// Returns an empty string, not null, because there is no registration id.
		return "";
	}

	@Override
	public void setEnableTime(Set<Integer> days, int fromHour, int toHour) {
		unsupported("setEnableTime");
	}

	@Override
	public void setSilenceTime(int startHour, int startMinute, int endHour, int endMinute) {
		unsupported("setSilenceTime");
	}

	@Override
	public void setAlias(String alias) {
		unsupported("setAlias");
	}

	@Override
	public void setTag(String tag) {
		unsupported("setTag");
	}

	@Override
	public void submitExtraData(UserExtraData data) {
		unsupported("submitExtraData");
	}

	/**
	 * Logs at debug level only; the caller gets no error.
	 */
	private void unsupported(String method) {
		NaNoLog.d("local push: " + method + " needs a push service");
	}
}
