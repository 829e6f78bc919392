/*
 * Connects the game's service-provider hooks to the NaNo SDK. initialize starts the platform,
 * forwards the host activity's lifecycle events to the SDK and installs a back-press exit flow.
 * SDK login and switch-account results store the user id and send JM_LOGIN to the game, and the
 * SDK logout callback sends JM_LOGOUT. Role details cached by userEnterGame, userCreateChar and
 * charLevelChange are sent as UserExtraData reports and reused in pay requests, so those calls
 * must come before recharge.
 */
package com.lanrinex.stoneclient.sp.MNNB;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.platform.NaNoExitListener;
import com.lanrinex.nanobox.platform.NaNoInitListener;
import com.lanrinex.nanobox.platform.NaNoPlatform;
import com.lanrinex.nanobox.verify.LoginResult;
import com.lanrinex.stoneclient.MainActivity;
import com.lanrinex.stoneclient.sp.core.ServiceProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the logged-in user and the current role's details, filled in by SDK callbacks and game
 * calls and read when building reports and payments.
 */
public class MNNBServiceProvider extends ServiceProvider {
	/**
	 * An empty string means nobody is logged in; login, sendLogin and the recharge extData all
	 * read this value.
	 */
	private String mUserId = "";
	/**
	 * Only the init callback sets this to true; if init reports any other code, login keeps
	 * refusing.
	 */
	private boolean isInitSuc = false;
	private String mRoleID = "";
	private String mRoleName = "";
	private int mVip;
	private String mRoleLevel = "";
	private long mRoleLevelUpTime;
	private long mRoleCreateTime;
	private int mMoneyNum;
	private String mServerName = "";
	private int mServerID;

	private void sendLogin() {
		// JM_LOGIN carries the user id and is sent only when an id is present.
		if (!mUserId.isEmpty()) {
			ServiceProvider.sendGameMessage(this, JM_LOGIN, mUserId);
		}
	}

	/**
	 * JM_LOGOUT is sent before the id is cleared, with an empty payload.
	 */
	private void sendLoginout() {
		ServiceProvider.sendGameMessage(this, JM_LOGOUT, "");
		mUserId = "";
	}

	/**
	 * Copies the cached role fields into a fresh report whose kind is the given type. Nothing in
	 * this class assigns mVip, mMoneyNum or mRoleLevelUpTime, so those always go out as 0.
	 */
	private UserExtraData getSubmitExtraData(int type) {
		UserExtraData data = new UserExtraData();
		data.setDataType(type);
		data.setMoneyNum(mMoneyNum);
		data.setRoleCreateTime(mRoleCreateTime);
		data.setRoleID(mRoleID);
		data.setRoleName(mRoleName);
		data.setRoleLevel(mRoleLevel);
		data.setRoleLevelUpTime(mRoleLevelUpTime);
		data.setServerID(mServerID);
		data.setServerName(mServerName);
		data.setVip(mVip);
		return data;
	}

	@Override
	public void initialize(String spid, Activity activity) {
		super.initialize(spid, activity);

		// The listener receives every SDK result, so the login, switch-account and logout state
		// changes below all flow through it.
		NaNoPlatform.getInstance().init(mActivity, new NaNoInitListener() {
			@Override
			public void onInitResult(int code, String msg) {
				// 1 = init succeeded
				if (code == 1) {
					isInitSuc = true;
				}
				Log.i("NaNoSDK", "sdk init reuslt:" + msg);
			}

			@Override
			public void onLoginResult(int code, LoginResult loginResult) {
				// 4 = login succeeded
				if (code == 4) {
					mUserId = loginResult.getUserId();
					sendLogin();
				}
			}

			@Override
			public void onPayResult(int code, String msg) {
			}

			@Override
			public void onSwitchAccount(LoginResult loginResult) {
				mUserId = loginResult.getUserId();
				sendLogin();
			}

			@Override
			public void onLogout() {
				sendLoginout();
			}
		});
		// Each handler forwards one host-activity event to the SDK so that the SDK sees the same
		// lifecycle as MainActivity.
		MainActivity.singleton.registerStartHandler(new Runnable() {
			@Override
			public void run() {
				NaNoSDK.getInstance().onStart();
			}
		});
		MainActivity.singleton.registerRestartHandler(new Runnable() {
			@Override
			public void run() {
				NaNoSDK.getInstance().onRestart();
			}
		});
		MainActivity.singleton.registerResumeHandler(new Runnable() {
			@Override
			public void run() {
				NaNoSDK.getInstance().onResume();
			}
		});
		MainActivity.singleton.registerPauseHandler(new Runnable() {
			@Override
			public void run() {
				NaNoSDK.getInstance().onPause();
			}
		});
		MainActivity.singleton.registerStopHandler(new Runnable() {
			@Override
			public void run() {
				NaNoSDK.getInstance().onStop();
			}
		});
		MainActivity.singleton.registerDestroyHandler(new Runnable() {
			@Override
			public void run() {
				NaNoSDK.getInstance().onDestroy();
			}
		});
		MainActivity.singleton.registerActivityResultHandler(new MainActivity.ActivityResultHandler() {
			@Override
			public void onResult(int requestCode, int resultCode, Intent data) {
				NaNoSDK.getInstance().onActivityResult(requestCode, resultCode, data);
			}
		});
		MainActivity.singleton.registerNewIntentHandler(new MainActivity.NewIntentHandler() {
			@Override
			public void onNewIntent(Intent intent) {
				NaNoSDK.getInstance().onNewIntent(intent);
			}
		});
		MainActivity.singleton.registerConfigurationChanged(new MainActivity.ConfigurationChangedHandler() {

			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				NaNoSDK.getInstance().onConfigurationChanged(newConfig);
			}
		});
		MainActivity.singleton.registerOnBackPressedHandler(new Runnable() {

			@Override
			public void run() {
				// The SDK gets the first chance to handle back; the game's own confirm dialog
				// appears only when it calls onGameExit.
				NaNoPlatform.getInstance().exitSDK(new NaNoExitListener() {
					@Override
					public void onGameExit() {
						new AlertDialog.Builder(MainActivity.singleton)
								.setTitle("退出")
								.setMessage("确定要退出游戏吗？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The exit report is submitted before finish() so that it
										// still goes out while the activity is alive.
										UserExtraData data = getSubmitExtraData(5);
										NaNoPlatform.getInstance().submitExtraData(data);
										Log.i("NaNoSDK", "MnnbService mainActivity.finish");
										MainActivity.singleton.finish();
									}
								})
								.setNegativeButton("取消", null).show();
					}
				});
			}
		});
	}

	@Override
	public void login() {
		// Shows a toast instead of opening login until the init callback has reported success.
		if (!isInitSuc) {
			Toast.makeText(mActivity, "sdk init fail", Toast.LENGTH_LONG).show();
			return;
		}
		// A stored id means a session already exists, so a second SDK login is skipped.
		if (!mUserId.isEmpty()) {
			return;
		}
		NaNoPlatform.getInstance().login(mActivity);
	}

	@Override
	public void logout(int serverId, String roleName, String roleID, String roleLevel) {
		// Only the local id is cleared here. JM_LOGOUT is sent only from the SDK's onLogout
		// callback through sendLoginout.
		mUserId = "";
		NaNoPlatform.getInstance().logout();
	}

	@Override
	public void showUserCenter() {
	}

	@Override
	public void recharge(int server, int num, String roleName, String roleID) {
		String extData;
		try {
			// extData is userId/server/encodedRoleName. For example, id "u1", server 7 and role "A
			// B" give "u1/7/A+B". If encoding fails, the name part is left empty.
			extData = mUserId + "/" + String.valueOf(server) + "/"
					+ URLEncoder.encode(roleName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			extData = mUserId + "/" + String.valueOf(server) + "/" ;
		}
		PayParams params = new PayParams();
		params.setBuyNum(1);
		params.setCoinNum(0);
		params.setExtData(extData);
		// Price is ten times the count and the product id follows it. For example, num 60 gives
		// price 600 and product "stone60".
		params.setPrice(num * 10);
		params.setProductId("stone" + num);
		params.setProductName("钻石");
		params.setProductDesc(num + "钻石");
		params.setRoleId(roleID);
		params.setRoleName(roleName);
		// mRoleLevel must already hold a decimal number set by a role call; while it is still "",
		// parseInt throws NumberFormatException.
		params.setRoleLevel(Integer.parseInt(mRoleLevel));
		params.setServerId("" + server);
		params.setServerName(mServerName);
		params.setVip(mVip);
		// Removing the dashes from a random UUID leaves a 32-character hex order number.
		params.setOrderNo(UUID.randomUUID().toString().replaceAll("-", ""));
		params.setOrderName("购买" + num + "钻石");
		NaNoPlatform.getInstance().pay(mActivity, params);
	}

	@Override
	public void recharge(int server, String id, String roleName, String roleID) {
		String extData;
		try {
			extData = mUserId + "/" + String.valueOf(server) + "/"
					+ URLEncoder.encode(roleName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			extData = mUserId + "/" + String.valueOf(server) + "/" ;
		}
		PayParams params = new PayParams();
		params.setBuyNum(1);
		params.setCoinNum(0);
		params.setExtData(extData);
		// For a product chosen by id, the price is fixed at 10 and the id also serves as the name
		// and description.
		params.setPrice(10);
		params.setProductId(id);
		params.setProductName(id);
		params.setProductDesc(id);
		params.setRoleId(roleID);
		params.setRoleName(roleName);
		params.setRoleLevel(Integer.parseInt(mRoleLevel));
		params.setServerId("" + server);
		params.setServerName(mServerName);
		params.setVip(mVip);
		params.setOrderNo(UUID.randomUUID().toString().replaceAll("-", ""));
		params.setOrderName("购买" + id);
		NaNoPlatform.getInstance().pay(mActivity, params);
	}

	@Override
	public void showGameBBS() {
	}

	@Override
	public void jpushLocalNotify(String title, String content) {
		// The id is the current time in seconds, so two notifications made within the same second
		// share an id.
		int notificationId = (int) (System.currentTimeMillis() / 1000);
		JSONObject object = new JSONObject();
		try {
			object.put("builderId", 0);
			object.put("content", content);
			object.put("title", title);
			object.put("notificationId", notificationId);
			object.put("broadcastTime", 0);
			NaNoSDK.getInstance().registerLocalPushNotification(object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void userEnterGame(int serverId, String roleName, String roleId, int level, int value, long time) {
		super.userEnterGame(serverId, roleName, roleId, level, value, time);
		mRoleLevel = "" + level;
		mRoleName = roleName;
		mRoleID = roleId;
		mServerID = serverId;
		// The server name is just the numeric id as text. For example, server 12 becomes "12".
		mServerName = "" + serverId;
		// The role id is read as the creation time, so a role id that is not a valid long throws
		// NumberFormatException here.
		mRoleCreateTime = Long.parseLong(roleId);
		UserExtraData data = getSubmitExtraData(3);
		NaNoPlatform.getInstance().submitExtraData(data);
	}

	@Override
	public void userCreateChar(int serverId, String roleName, String roleId, int level) {
		super.userCreateChar(serverId, roleName, roleId, level);
		// mServerName is not updated here, so this report keeps whatever name an earlier
		// userEnterGame stored.
		mServerID = serverId;
		mRoleName = roleName;
		mRoleID = roleId;
		mRoleLevel = "" + level;
		UserExtraData data = getSubmitExtraData(2);
		NaNoPlatform.getInstance().submitExtraData(data);
	}

	@Override
	public void charLevelChange(int charId, int level) {
		super.charLevelChange(charId, level);
		// Only the level is refreshed; the report uses the other role fields cached earlier, and
		// charId is not stored.
		mRoleLevel = "" + level;
		UserExtraData data = getSubmitExtraData(4);
		NaNoPlatform.getInstance().submitExtraData(data);
	}
}
