/*
 * Holds the SDK's single shared state and routes calls between the Application, the game and the
 * channel plug-ins. onAppAttachBaseContext must come first: it loads nano_config.properties into
 * sdkParams and creates the listeners that the other Application hooks forward to. init then
 * stores the game's activity and listener, may start tracking, and creates the plug-ins. Channel
 * results come back through onResult, onLoginResult and onLogout, which all switch to that
 * activity's UI thread, so init must have run before any of them.
 */
package com.lanrinex.nanobox;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.dataeye.tracking.sdk.core.SdkState;
import com.lanrinex.nanobox.base.IApplicationListener;
import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.platform.NaNoInitListener;
import com.lanrinex.nanobox.plugin.NaNoPay;
import com.lanrinex.nanobox.plugin.NaNoPush;
import com.lanrinex.nanobox.plugin.NaNoUser;
import com.lanrinex.nanobox.updata.VersionUpdata;
import com.lanrinex.nanobox.verify.LoginResult;
import com.lanrinex.nanobox.verify.NaNoProxy;
import com.lanrinex.nanobox.verify.VerifyToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK's core: the config, the application listeners it names, the plug-ins, and the results the
 * channel reports, which it hands to the game's NaNoInitListener on the main thread.
 */
public class NaNoSDK {
	/**
	 * The config in the app's assets: the SDKParams keys, "nano_plugin_" + type for each plug-in,
	 * and the application listeners.
	 */
	public static final String CONFIG_FILE = "nano_config.properties";
	/**
	 * Config key holding a comma-separated list of IApplicationListener class names.
	 */
	public static final String APPLICATION_LISTENERS = "nano_application_listeners";

	private static NaNoSDK instance;

	private Application application;
	/**
	 * The activity from init; it supplies the UI thread for callbacks and reaches plug-ins through
	 * getActivity.
	 */
	private Activity context;
	/**
	 * Replaced by the loaded config in onAppAttachBaseContext.
	 */
	private SDKParams sdkParams = new SDKParams();
	private List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>();
	private NaNoInitListener listener;
	/**
	 * Set only by a successful server login; a failed login or a logout leaves the previous value
	 * in place.
	 */
	private LoginResult loginResult;

	private NaNoSDK() {
	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static NaNoSDK getInstance() {
		if (instance == null) {
			instance = new NaNoSDK();
		}
		return instance;
	}

	public void onAppAttachBaseContext(Application app, Context base) {
		this.application = app;
		// Order matters: the listener class names are read from the params loaded on this line.
		this.sdkParams = loadSDKParams(base);
		this.applicationListeners = createApplicationListeners();
		for (IApplicationListener l : applicationListeners) {
			l.onProxyAttachBaseContext(base);
		}
	}

	/**
	 * Listeners get this only if onAppAttachBaseContext ran first; before that the list is still
	 * empty.
	 */
	public void onAppCreate(Application app) {
		this.application = app;
		for (IApplicationListener l : applicationListeners) {
			l.onProxyCreate();
		}
	}

	public void onAppConfigurationChanged(Application app, Configuration newConfig) {
		for (IApplicationListener l : applicationListeners) {
			l.onProxyConfigutationChanged(newConfig);
		}
	}

	public void onAppTerminate() {
		for (IApplicationListener l : applicationListeners) {
			l.onProxyTerminate();
		}
	}

	private SDKParams loadSDKParams(Context context) {
		Map<String, String> configs = new HashMap<String, String>();
		// Any failure while opening or reading the file is logged and yields an empty config
		// instead of an exception.
		try {
			Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8");
			Properties props = new Properties();
			props.load(reader);
			reader.close();
			for (String key : props.stringPropertyNames()) {
				// Values are trimmed, so spaces after a value are dropped.
				configs.put(key, props.getProperty(key).trim());
			}
		} catch (Exception e) {
			NaNoLog.e("load " + CONFIG_FILE + " failed", e);
		}
		return new SDKParams(configs);
	}

	private List<IApplicationListener> createApplicationListeners() {
		List<IApplicationListener> listeners = new ArrayList<IApplicationListener>();
		String names = sdkParams.getString(APPLICATION_LISTENERS);
		if (TextUtils.isEmpty(names)) {
			return listeners;
		}
		// Names are split on commas and trimmed: "a.B, c.D" gives two listeners in that order,
		// while the empty entry in ", a.B" fails Class.forName and is skipped.
		for (String name : names.split(",")) {
			try {
				// Each class needs a public no-argument constructor; one that fails is logged and
				// skipped, and the rest still load.
				listeners.add((IApplicationListener) Class.forName(name.trim()).newInstance());
			} catch (Exception e) {
				NaNoLog.e("create application listener " + name + " failed", e);
			}
		}
		return listeners;
	}

	/**
	 * Starts tracking when the config asks for it, makes the plug-ins (the user plug-in starts the
	 * channel's init) and starts the update check.
	 */
	public void init(Activity activity, NaNoInitListener listener) {
		// Stored before the plug-ins are created, because callbacks sent through onResult use this
		// activity and listener.
		this.context = activity;
		this.listener = listener;
		// Tracking starts only when the config value reads as true; a missing or false value skips
		// it.
		if (Boolean.TRUE.equals(sdkParams.getBoolean(SDKParams.ANALYTICS))) {
			SdkState.initSdk(activity, getAppId(), getPlatformMark());
		}
		// The user plug-in goes first; its init starts the channel init, whose result arrives as
		// code 1 or 2.
		NaNoUser.getInstance().init();
		NaNoPay.getInstance().init();
		NaNoPush.getInstance().init();
		// NaNoPlatform.login waits until this check has finished.
		new VersionUpdata(activity).checkVersion();
	}

	/**
	 * Hands a channel result to the game's listener on the main thread. Codes: 1 init ok, 2 init
	 * failed, 5 login failed or cancelled, 10 paid, 11 pay failed, 33 pay cancelled.
	 */
	public void onResult(final int code, final String msg) {
		NaNoLog.d("onResult code:" + code + " msg:" + msg);
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Code 5 gets a new empty LoginResult, not the channel's message. Code 4 is not
				// handled here, because onLoginResult sends it, and any other code is dropped.
				switch (code) {
				case 1:
				case 2:
					listener.onInitResult(code, msg);
					break;
				case 5:
					listener.onLoginResult(code, new LoginResult());
					break;
				case 10:
				case 11:
				case 33:
					listener.onPayResult(code, msg);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Authenticates the channel's login with the NaNo server off the main thread, then reports code
	 * 4 with the result, or 5 when the server refused it.
	 */
	public void onLoginResult(final VerifyToken token) {
		NaNoLog.d("channel login: " + token);
		// NaNoProxy.auth runs on a new thread to keep the server call off the UI thread; its
		// result goes back to the UI thread before the listener sees it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final LoginResult result = NaNoProxy.auth(token);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (result.isSuccess()) {
							// Stored only here, so getUserId reflects the last successful login.
							loginResult = result;
							listener.onLoginResult(4, result);
						} else {
							listener.onLoginResult(5, result);
						}
					}
				});
			}
		}).start();
	}

	public void onLogout() {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// loginResult is not cleared here, so getUserId still returns the last id after a
				// logout.
				listener.onLogout();
			}
		});
	}

	private void runOnMainThread(Runnable r) {
		// Runs at once when already on the UI thread and is posted otherwise; a null context,
		// meaning init was not called, throws NullPointerException.
		context.runOnUiThread(r);
	}

	public void registerLocalPushNotification(String alert) {
		NaNoPush.getInstance().registerLocalPushNotification(alert);
	}

	public void onStart() {
		NaNoLog.d("onStart");
	}

	public void onRestart() {
		NaNoLog.d("onRestart");
	}

	/**
	 * Tracking counts a session from here.
	 */
	public void onResume() {
		NaNoLog.d("onResume");
		// The session calls are skipped when tracking was not started, for example when analytics
		// is off in the config.
		if (SdkState.isInitialized) {
			SdkState.refreshSession();
			SdkState.markForeground();
		}
	}

	public void onPause() {
		NaNoLog.d("onPause");
		if (SdkState.isInitialized) {
			SdkState.updateLastActive();
		}
	}

	public void onStop() {
		NaNoLog.d("onStop");
	}

	public void onDestroy() {
		NaNoLog.d("onDestroy");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		NaNoLog.d("onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
	}

	public void onNewIntent(Intent intent) {
		NaNoLog.d("onNewIntent " + intent);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		NaNoLog.d("onConfigurationChanged " + newConfig);
	}

	public Application getApplication() {
		return application;
	}

	public Activity getActivity() {
		return context;
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	public String getAppId() {
		return sdkParams.getString(SDKParams.APP_ID);
	}

	public String getAppClientSecret() {
		return sdkParams.getString(SDKParams.APP_CLIENT_SECRET);
	}

	public String getPlatformMark() {
		return sdkParams.getString(SDKParams.PLATFORM_MARK);
	}

	public String getChannelSDKVersionCode() {
		return sdkParams.getString(SDKParams.CHANNEL_SDK_VERSION_CODE);
	}

	public String getAuthURL() {
		return sdkParams.getString(SDKParams.AUTH_URL);
	}

	public String getTradeNoURL() {
		return sdkParams.getString(SDKParams.TRADE_URL);
	}

	/**
	 * Orders get a trade number from the NaNo server when the config names its address.
	 */
	public boolean needTradeNo() {
		// A null or empty TRADE_URL gives false.
		return !TextUtils.isEmpty(getTradeNoURL());
	}

	public LoginResult getLoginResult() {
		return loginResult;
	}

	public String getUserId() {
		// Null before the first successful login.
		return loginResult == null ? null : loginResult.getUserId();
	}
}
