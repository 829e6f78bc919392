/*
 * Asks the update server whether a newer build exists and, depending on the returned update mode
 * and on what was shown before, opens a CustomAlertDialog. The request and the parsing run on a
 * worker thread, while dialogs and toasts go through runOnUiThread. Static fields are shared with
 * CustomAlertDialog: mUpdataMode picks its cancel label, and versionCheckFinish, hasCallLogin and
 * callLoginParamActivity let a login requested during the check run once the check ends. When the
 * server fails, answers with no update, or a tip is suppressed, the code sets versionCheckFinish
 * and calls login if hasCallLogin is set.
 */
package com.lanrinex.nanobox.updata;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.SDKTools;
import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.platform.NaNoPlatform;
import com.lanrinex.nanobox.utils.NaNoHttpUtils;
import com.lanrinex.nanobox.verify.NaNoProxy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdata {
	private Activity mActivity;
	/**
	 * Values of the server's update_mode. onlyTip shows once per version code, dayTip at most once
	 * per UTC day, activityTip on every check, and foreUpdata on every check with cancel ending
	 * the process.
	 */
	public static final int onlyTip = 1;
	public static final int dayTip = 2;
	public static final int activityTip = 3;
	public static final int foreUpdata = 4;

    public static int mUpdataMode;
    public static boolean versionCheckFinish = false;
    public static boolean hasCallLogin = false;
    public static Activity callLoginParamActivity;

	private int mUpdataVersionCode = 0;

    private String mDownLoadURL = "";
    private String mUpdataText = "";
    
	private boolean mForceUpdata = false;

	public VersionUpdata(Activity activity){
		mActivity = activity;
	}

	/**
	 * Returns 0 if the package info cannot be read.
	 */
	private int getAppVersionCode() {
		int verCode = 0;

		try {
			verCode = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return verCode;
	}

	private boolean getSPBoolean(Context context,String xmlName,String key,boolean defaultValue)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(key, defaultValue);
	}
	private int getSPInt(Context context,String xmlName,String key,int defaultValue)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(key, defaultValue);
	}
	private boolean setSPBoolean(Context context,String xmlName,String key,boolean value)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		// commit() writes synchronously and returns whether it succeeded; the callers here ignore
		// that result.
		return editor.commit();
	}
	private boolean setSPInt(Context context,String xmlName,String key,int value)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		return editor.commit();
	}
	/**
	 * The network check happens before the thread starts; with no network, only a toast is shown.
	 */
	public void checkVersion(){
        if(SDKTools.isNetworkAvaiable(mActivity)){
            new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
			        params.put("version", "1.00");
			        params.put("version_code",""+getAppVersionCode());
			        params.put("app_id",NaNoSDK.getInstance().getAppId());
			        params.put("platform_mark",NaNoSDK.getInstance().getPlatformMark());
			        params.put("sign_type","MD5");
			        // The signature is computed once the other params are in place, and it is
			        // added last as sign.
			        String sign = NaNoProxy.signParams(params, NaNoSDK.getInstance().getAppClientSecret());
			        params.put("sign",sign);
			        NaNoLog.d("check_version post params:"+params);
			        String result = NaNoHttpUtils.httpPost("http://update.example:8001/api/check_update", params);
			        NaNoLog.d("check_version post result:"+result);
			        
			        // A null result means the request failed. An empty body is taken as no update,
			        // so it ends the check without a toast.
			        if(result == null){
			        	// Toasts need a looper, so show it on the UI thread
			        	mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mActivity, "更新检查失败,请稍后再试", Toast.LENGTH_SHORT).show();
							}
						});
			        	versionCheckFinish = true;
			        	if(hasCallLogin){
			        		NaNoPlatform.getInstance().login(callLoginParamActivity);
			        	}
			        }else if(result.isEmpty()){
			        	versionCheckFinish = true;
			        	if(hasCallLogin){
			        		NaNoPlatform.getInstance().login(callLoginParamActivity);
			        	}
			        }else{
			        	parseResult2Updata(result);
			        }	
				}
			}).start();
        }else{
        	Toast.makeText(mActivity, "网络连接失败，请检查您的网络！", Toast.LENGTH_LONG).show();
        }

	}
	
	/**
	 * Called on the worker thread from checkVersion. A false success, a missing field or bad JSON
	 * ends the check without a dialog.
	 */
	public void parseResult2Updata(String result) {
		try {
			JSONObject json_result = new JSONObject(result);

			if(json_result.getBoolean("success")){
				JSONObject json_data = json_result.getJSONObject("data");
				mDownLoadURL = json_data.getString("package_url");
				mUpdataText = json_data.getString("update_text");
				mUpdataVersionCode = json_data.getInt("latest_version_code");
		        mUpdataMode = json_data.getInt("update_mode");

				// Version code of the last update tip recorded in preferences, or 0 if none was
				// recorded.
				int lastShowUpdataVersion = getSPInt(mActivity, "nnb_check_version", "version_code", 0);
		        
				int oldDay = 0;
		        int newDay = 0;
		        switch (mUpdataMode) {
				case onlyTip:{
					// A newer version updates the record and shows the dialog; for the same
					// version, the tip is skipped once has_only_tip is set. For example, stored 5
					// and latest 6 shows the dialog and stores 6, and the next check with latest 6
					// skips it.
					if(lastShowUpdataVersion<mUpdataVersionCode){
						setSPInt(mActivity, "nnb_check_version", "version_code", mUpdataVersionCode);
						setSPBoolean(mActivity, "nnb_check_version", "has_only_tip", true);
					}else{
						if(getSPBoolean(mActivity, "nnb_check_version", "has_only_tip", false)){
							versionCheckFinish = true;
							if(hasCallLogin){
								NaNoPlatform.getInstance().login(callLoginParamActivity);
							}
							return;
						}
					}
				}
				break;
					
				case dayTip:{
					// Whole days since the epoch in UTC, at 86,400,000 ms per day.
					newDay = (int)(System.currentTimeMillis()/86400000);
					if(lastShowUpdataVersion<mUpdataVersionCode){
						setSPInt(mActivity, "nnb_check_version", "day", newDay);
						setSPInt(mActivity, "nnb_check_version", "version_code", mUpdataVersionCode);
						setSPBoolean(mActivity, "nnb_check_version", "has_day_tip", true);
					}else{
						oldDay = getSPInt(mActivity, "nnb_check_version", "day", 0);
						boolean hasDayTip = getSPBoolean(mActivity, "nnb_check_version", "has_day_tip", false);
						// For the same version, the tip is skipped when today is not after the
						// stored day. For example, with stored 19000 it is skipped on day 19000,
						// while on 19001 the new day is stored and the dialog shows.
						if(newDay<=oldDay && hasDayTip){
							versionCheckFinish = true;
							if(hasCallLogin){
								NaNoPlatform.getInstance().login(callLoginParamActivity);
							}
							return;
						}else{
							setSPBoolean(mActivity, "nnb_check_version", "has_day_tip", true);
							setSPInt(mActivity, "nnb_check_version", "day", newDay);
						}
					}
				}
				break;
					
				// Forced mode sets the flag and falls through to activityTip, so both modes always
				// show the dialog.
				case foreUpdata:
					mForceUpdata = true;
				case activityTip:
				break;
				// Any other mode returns without a dialog.
				default:
				return;
				}

		        // The dialog is created on the main thread because its Handler binds to the looper
		        // of the thread that creates it.
		        mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new CustomAlertDialog(mActivity,mDownLoadURL,mUpdataText,mForceUpdata).show();
					}
				});
			}else{
				versionCheckFinish = true;
				if(hasCallLogin){
					NaNoPlatform.getInstance().login(callLoginParamActivity);
				}
			}
		} catch (JSONException e) {
			versionCheckFinish = true;
			if(hasCallLogin){
				NaNoPlatform.getInstance().login(callLoginParamActivity);
			}
			NaNoLog.d("parseResult JSONException");
			e.printStackTrace();
		}

	}
}
