package com.lanrinex.nanobox;

import com.lanrinex.nanobox.param.PayParams;

public interface IPay extends IPlugin {
	public final int PLUGIN_TYPE = 2;
	/**
	 * Base for payment notification URLs; ZenvoNoSDK appends its platform mark to it.
	 */
	public final static String BASE_CALLBACK_URL = "http://pay-server.example:8001/api/notify/platform_mark/";
	public void pay(PayParams payParams);
	public void onPrePay();
}
