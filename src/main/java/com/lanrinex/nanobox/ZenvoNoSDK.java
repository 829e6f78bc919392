/*
 * Adapts NaNo user and payment calls to the ZenvoNo SDK through one lazily created instance.
 * initSDK registers a listener whose callbacks report results to NaNoSDK as numeric codes; on
 * successful init it also moves state to StateInited. login and pay refuse with code 2 until then,
 * and with code 0 when the network is unavailable. Exceptions from ZenvoNo calls are logged, not
 * rethrown.
 */
package com.lanrinex.nanobox;

import android.app.Activity;
import android.util.Log;

import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.verify.VerifyToken;

import java.text.DecimalFormat;

/**
 * Bridges NaNo calls to the ZenvoNo SDK. The singleton is created lazily without locking, so the
 * first call should come from one thread.
 */
public class ZenvoNoSDK {
	private static ZenvoNoSDK instance = null;
	/**
	 * Advanced only by the init callback and by login. isInited compares enum ordinals, so the
	 * declaration order in SDKState matters.
	 */
	private SDKState state = SDKState.StateDefault;
	// 对接安锋线上环境-通知地址
	private final static String NOTIFY_URL_ZENVONO = IPay.BASE_CALLBACK_URL + "maafeng";

	private ZenvoNoSDK() {
	}

	public static ZenvoNoSDK getInstance() {
		if (instance == null) {
			instance = new ZenvoNoSDK();
		}
		return instance;
	}

	/**
	 * Parses the params, then starts ZenvoNo with NaNoSDK's current activity; the listener
	 * captures that activity for onLogout.
	 */
	public void initSDK(SDKParams sdkParams) {
		// 解析配置信息
		this.parseSDKParams(sdkParams);
		// 初始化SDK
		this.initSDK(NaNoSDK.getInstance().getActivity());
	}

	private void parseSDKParams(SDKParams sdkParams) {
		
	}

	private void initSDK(final Activity activity) {
		com.zenvono.pay.ZenvoNoSDK.sdkInit(activity,
				new ZenvoNoSDKListener() {

					// Logging out from the ZenvoNo side finishes the activity and ends the process.
					@Override
					public void onLogout() {
						activity.finish();
						System.exit(0);
					}

					@Override
					public void onChangeUser() {
						NaNoSDK.getInstance().onLogout();
					}

					@Override
					public void onInitFailure(String errorMsg) {
						NaNoSDK.getInstance().onResult(2, "zenvono sdk init fail");
					}

					@Override
					public void onInitSuccess() {
						// Only here does state reach StateInited, so login and pay work only after
						// this asynchronous callback has run.
						state = SDKState.StateInited;
						NaNoSDK.getInstance().onResult(1, "zenvono sdk init success");
					}

					@Override
					public void onLoginFailure(String errorMsg) {
						NaNoSDK.getInstance().onResult(5, "zenvono sdk login failed:"+errorMsg);
					}

					@Override
					public void onLoginCancel() {
						NaNoSDK.getInstance().onResult(5, "zenvono sdk login cancel");
					}

					@Override
					public void onLoginSuccess(String openId, String token) {
						// The ZenvoNo open id and token are passed on as the user id and access
						// token for NaNoSDK's login result.
						VerifyToken vToken = new VerifyToken();
						vToken.setUserId(openId);
						vToken.setAccessToken(token);
						NaNoSDK.getInstance().onLoginResult(vToken);
					}

					@Override
					public void onPayFailure(String sdkOrderId) {
						NaNoSDK.getInstance().onResult(11, "zenvono sdk pay fail");
					}

					@Override
					public void onPaySuccess(String sdkOrderId) {
						NaNoSDK.getInstance().onResult(10, "zenvono sdk pay success");
					}

					@Override
					public void onPayCancel() {
						NaNoSDK.getInstance().onResult(33, "zenvono sdk pay cancel");
					}

					@Override
					public void onPayUnderway(String sdkOrderId) {
						
					}

					@Override
					public void onPreventWallowQuery(String msg) {
						
					}

					@Override
					public void onRealNameRegister(String msg) {
						
					}

				});

		
	}

	public void login(Activity activity) {
		// 判断SDK是否未初始化完成
				if (this.isInited() == false) {
					NaNoSDK.getInstance().onResult(2, "The sdk is not inited.");
					return;
				}
				// 判断当前网络是否可用
				if (SDKTools.isNetworkAvaiable(activity) == false) {
					NaNoSDK.getInstance().onResult(0, "The network now is unavailable");
					return;
				}
				// 登陆操作
				this.state = SDKState.StateLogin;
				try {
					com.zenvono.pay.ZenvoNoSDK.Login(activity);
				} catch (Exception e) {
					NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
				}
	}

	public void logout(Activity act) {
		// NaNo logout maps to a ZenvoNo account switch; ZenvoNo's Logout is called from exitSDK
		// instead.
		com.zenvono.pay.ZenvoNoSDK.changeAccount(act);
		
	}

	public void pay(Activity activity, PayParams payParams) {
		// A null payParams returns silently, with no result callback.
		if (payParams == null) {
			return;
		}
		// 判断SDK是否未初始化完成
		if (this.isInited() == false) {
			NaNoSDK.getInstance().onResult(2, "The sdk is not inited.");
			return;
		}
		// 判断当前网络是否可用
		if (SDKTools.isNetworkAvaiable(activity) == false) {
			NaNoSDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}
	
		try {
			// 支付
			DecimalFormat df = new DecimalFormat("0.00");
			// The price is divided by 100 and formatted with two decimals, so 1999 becomes "19.99"
			// and 5 becomes "0.05".
			OrderInfo payInfo = new OrderInfo(
					payParams.getOrderNo(), // 订单号
					df.format(payParams.getPrice() / 100.0), // 金额单位：元
					payParams.getProductName(),// 商品名称
					payParams.getProductDesc()// 商品描述
					);

			com.zenvono.pay.ZenvoNoSDK.pay(activity, payInfo, NOTIFY_URL_ZENVONO);
		} catch (Exception e) {
			NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
		}
	}

	public void submitExtraData(Activity activity, UserExtraData data) {
		// Type 3 sends role data and type 4 sends a level-up; other types are ignored. A null
		// data, or a role level that Integer.parseInt rejects, is caught and only logged.
		try {
			if (data.getDataType() == 3) {
				com.zenvono.pay.ZenvoNoSDK.setRoleData(activity,
						data.getServerID() + "", // [必填]当前角色所在的服务器ID
						data.getRoleID(), // [必填]角色ID
						Integer.parseInt(data.getRoleLevel()), // [必填]角色等级
						data.getRoleName(), // [必填]角色名称
						data.getServerName()); // [必填]当前角色所在的服务器名称
			} else if (data.getDataType() == 4) { // 玩家升级
				com.zenvono.pay.ZenvoNoSDK.roleUpgrade(activity,
						Integer.parseInt(data.getRoleLevel()), // [必填]升级等级
						data.getServerID() + ""); // [必填]当前角色所在的服务器ID
			}
		} catch (Exception e) {
			NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
		}
	}

	public void exitSDK(Activity activity) {
		try {
			com.zenvono.pay.ZenvoNoSDK.Logout(activity);
		} catch (Exception e) {
			NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
		}
		
	}

	/**
	 * 判断SDK是否初始化完成
	 * 
	 * @return SDK初始化完成返回true，未完成或者失败返回false
	 */
	private boolean isInited() {
		// True for StateInited, StateLogin and StateLogined, since they are declared at or after
		// StateInited.
		return this.state.ordinal() >= SDKState.StateInited.ordinal();
	}

	/**
	 * SDK内部用于状态
	 * 
	 */
	enum SDKState {
		StateDefault, // 初始值
		StateIniting, // SDK正在初始化
		StateInited, // SDK已经初始化完成
		StateLogin, // 登录
		StateLogined // 已经登录完成
	}

}
