package com.lanrinex.nanobox;

import android.content.Context;
import android.content.res.Configuration;

import com.lanrinex.nanobox.base.IApplicationListener;

/**
 * Application hook that starts the ZenvoNo SDK when the proxy application is created; the other
 * callbacks do nothing.
 */
public class ZenvoNoApplication implements IApplicationListener {

	@Override
	public void onProxyCreate() {
		com.zenvono.pay.ZenvoNoSDK.init(NaNoSDK.getInstance().getApplication());
	}

	@Override
	public void onProxyAttachBaseContext(Context base) {
		
	}

	@Override
	public void onProxyConfigutationChanged(Configuration newConfig) {
		
	}


	@Override
	public void onProxyTerminate() {
		
	}

}
