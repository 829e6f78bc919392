package com.lanrinex.nanobox.base;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application hooks of a channel, named in the config and called by NaNoSDK from NaNoApplication.
 */
public interface IApplicationListener {

	public void onProxyCreate();

	public void onProxyAttachBaseContext(Context base);

	/**
	 * The method name is part of the interface; renaming it breaks every listener class.
	 */
	public void onProxyConfigutationChanged(Configuration newConfig);

	public void onProxyTerminate();
}
