package com.lanrinex.nanobox.impl;

import com.lanrinex.nanobox.IPay;
import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.PayParams;

/**
 * Pay for a platform that has none: every order fails as not supported.
 */
public class SimpleDefaultPay implements IPay {

	@Override
	public boolean isSupportMethod(String methodName) {
		// False for every method name, pay included.
		return false;
	}

	@Override
	public void pay(PayParams payParams) {
		// Code 11 reaches the game's onPayResult on the main thread.
		NaNoSDK.getInstance().onResult(11, "pay is not supported on this platform");
	}

	@Override
	public void onPrePay() {
		NaNoLog.d("pay is not supported on this platform");
	}
}
