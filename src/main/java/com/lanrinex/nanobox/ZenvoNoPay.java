/*
 * Pay plug-in that passes each order, together with the activity it was built with, to ZenvoNoSDK.
 * Only "pay" is reported as supported.
 */
package com.lanrinex.nanobox;

import android.app.Activity;

import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.PayParams;

/**
 * The ZenvoNo pay plug-in: orders go to ZenvoNoSDK.pay.
 */
public class ZenvoNoPay implements IPay {

	private Activity mActivity = null;

	/**
	 * PluginFactory builds plug-ins through this Activity constructor.
	 */
	public ZenvoNoPay(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return "pay".equals(methodName);
	}

	@Override
	public void pay(PayParams payParams) {
		ZenvoNoSDK.getInstance().pay(this.mActivity, payParams);
	}

	@Override
	public void onPrePay() {
		// Only logs; nothing else happens before the order is sent.
		NaNoLog.d("zenvono pay: waiting for the trade number");
	}
}
