package com.lanrinex.nanobox;

import android.app.Activity;

import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.param.UserExtraData;

public class ZenvoNoUser extends NaNoUserAdapter{
	
	private Activity mActivity = null;
	/**
	 * Names for which isSupportMethod answers true; they should match the overridden methods.
	 */
	private String[] supprotMethodStrings = {"login","logout","exit","submitExtraData"};

	/**
	 * Every new instance triggers SDK initialisation again.
	 */
	public ZenvoNoUser(Activity activity) {
		super();
		this.mActivity = activity;
		 // 初始化 SDK
	    SDKParams sdkParams = NaNoSDK.getInstance().getSDKParams();
	     ZenvoNoSDK.getInstance().initSDK(sdkParams);
	}

	@Override
	public boolean isSupportMethod(String methordName) {
		boolean isSupport = false;
		for (String method : supprotMethodStrings) {
			if (method.equals(methordName)) {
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
