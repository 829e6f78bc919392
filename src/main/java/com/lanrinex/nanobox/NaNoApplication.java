/*
 * Application subclass that hands each lifecycle hook (base-context attach, configuration change,
 * create, terminate) to the NaNoSDK singleton. The first three run the framework's super method
 * before forwarding.
 */
package com.lanrinex.nanobox;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class NaNoApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
    	super.attachBaseContext(base);
    	NaNoSDK.getInstance().onAppAttachBaseContext(this, base);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		NaNoSDK.getInstance().onAppConfigurationChanged(this, newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		NaNoSDK.getInstance().onAppCreate(this);
	}

	@Override
	public void onTerminate() {
		NaNoSDK.getInstance().onAppTerminate();
	}

}
