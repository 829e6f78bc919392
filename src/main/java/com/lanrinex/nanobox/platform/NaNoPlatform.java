package com.lanrinex.nanobox.platform;

import android.app.Activity;

import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.plugin.NaNoPay;
import com.lanrinex.nanobox.plugin.NaNoUser;
import com.lanrinex.nanobox.updata.VersionUpdata;

/**
 * What the game calls: init, login, logout, pay, role data and exit.
 */
public class NaNoPlatform {
	private static NaNoPlatform instance;

	private NaNoPlatform() {
	}

	public static NaNoPlatform getInstance() {
		if (instance == null) {
			instance = new NaNoPlatform();
		}
		return instance;
	}

	public void init(Activity activity, NaNoInitListener listener) {
		NaNoSDK.getInstance().init(activity, listener);
	}

	/**
	 * Until the update check has finished, the login is only recorded; the update code calls this
	 * again when it ends.
	 */
	public void login(Activity activity) {
		// The login waits for the update check; only the latest activity is kept, so repeated
		// early calls give one login.
		if (!VersionUpdata.versionCheckFinish) {
			VersionUpdata.hasCallLogin = true;
			VersionUpdata.callLoginParamActivity = activity;
			return;
		}
		// Cleared so the update code does not replay a login that has already run.
		VersionUpdata.hasCallLogin = false;
		// The user plug-in's login always runs on the UI thread, whatever thread calls this.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NaNoUser.getInstance().login();
			}
		});
	}

	public void logout() {
		NaNoUser.getInstance().logout();
	}

	public void pay(Activity activity, PayParams params) {
		NaNoPay.getInstance().pay(params);
	}

	public void submitExtraData(UserExtraData data) {
		NaNoUser.getInstance().submitExtraData(data);
	}

	/**
	 * The user plug-in exits when it supports it; otherwise the game asks the player itself.
	 */
	public void exitSDK(NaNoExitListener listener) {
		// When the plug-in lacks exit, the listener must show the game's own exit prompt.
		if (NaNoUser.getInstance().isSupport("exit")) {
			NaNoUser.getInstance().exit();
		} else {
			listener.onGameExit();
		}
	}
}
