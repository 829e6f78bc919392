package com.lanrinex.nanobox.base;

import android.app.Activity;

import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.log.NaNoLog;

/**
 * Makes the plug-in the config names for a type (1 user, 2 pay, 3 push), with the SDK's activity.
 */
public class PluginFactory {
	public static final String PLUGIN_KEY_PREFIX = "nano_plugin_";
	/**
	 * Created lazily without locking, so first use should come from one thread.
	 */
	private static PluginFactory instance;

	private PluginFactory() {
	}

	public static PluginFactory getInstance() {
		if (instance == null) {
			instance = new PluginFactory();
		}
		return instance;
	}

	/**
	 * @return the plug-in, or null when the config names none for the type or it can't be made
	 */
	public Object initPlugin(int type) {
		String className = NaNoSDK.getInstance().getSDKParams().getString(PLUGIN_KEY_PREFIX + type);
		// An empty value and an absent key both mean no plug-in.
		if (className == null || className.length() == 0) {
			NaNoLog.d("no plugin of type " + type + " in the config");
			return null;
		}
		try {
			// Plug-ins need a public constructor taking an Activity; a class with only a
			// no-argument constructor fails here and yields null. Before NaNoSDK.init the activity
			// passed is null.
			return Class.forName(className).getConstructor(Activity.class).newInstance(NaNoSDK.getInstance().getActivity());
		} catch (Exception e) {
			NaNoLog.e("init plugin " + className + " failed", e);
			return null;
		}
	}
}
