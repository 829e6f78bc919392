/*
 * User plugin that starts the ZenvoNo SDK as soon as it is constructed, using NaNoSDK's SDK
 * params. It forwards login, logout, exit and extra-data calls with the activity given at
 * construction.
 */
package com.lanrinex.nanobox;

import android.app.Activity;

import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.param.UserExtraData;

public class ZenvoNoUser extends NaNoUserAdapter{
	
	private Activity mActivity = null;
	private String[] supportMethodStrings = {"login","logout","exit","submitExtraData"};

	public ZenvoNoUser(Activity activity) {
		super();
		this.mActivity = activity;
		 // 初始化 SDK
	    SDKParams sdkParams = NaNoSDK.getInstance().getSDKParams();
	     ZenvoNoSDK.getInstance().initSDK(sdkParams);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		// Case-sensitive exact match against supportMethodStrings; a null or unknown name returns
		// false.
		boolean isSupport = false;
		for (String method : supportMethodStrings) {
			if (method.equals(methodName)) {
				isSupport = true;
				break;
			}
		}
		return isSupport;
	}

	@Override
	public void login() {
		ZenvoNoSDK.getInstance().login(this.mActivity);
	}

	@Override
	public void logout() {
		ZenvoNoSDK.getInstance().logout(this.mActivity);
	}

	@Override
	public void exit() {
		ZenvoNoSDK.getInstance().exitSDK(this.mActivity);
	}

	@Override
	public void submitExtraData(UserExtraData data) {
		ZenvoNoSDK.getInstance().submitExtraData(this.mActivity, data);
	}

	

}
