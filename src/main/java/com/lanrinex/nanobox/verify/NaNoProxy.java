/*
 * Runs the two server calls, login verification and trade-number requests. auth and getTradeNo
 * each read app settings from the NaNoSDK singleton, put the request fields in a map, sign that
 * map with signParams and the client secret, add the sign, POST it to a URL from NaNoSDK and parse
 * the JSON reply. signParams sorts the keys through getSortMap, joins the non-empty pairs, appends
 * the secret and takes the MD5 of the result, so the server must build the string the same way.
 * getTradeNo also reads nnbData from the login result stored on NaNoSDK.
 */
package com.lanrinex.nanobox.verify;

import android.text.TextUtils;

import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.utils.EncryptUtils;
import com.lanrinex.nanobox.utils.NaNoHttpUtils;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NaNoProxy {
	/**
	 * Sent as the version field in both requests, so it is part of every signed string.
	 */
	public static final String NANOBOX_VERSION = "1.00";

	/**
	 * The result is never null: a thrown exception, an empty reply, success false or a missing
	 * data field each give a LoginResult whose success is false.
	 */
	public static LoginResult auth(VerifyToken verifyToken) {
		LoginResult loginResult = null;
		try {
			// 获取基本参数
			String appId = NaNoSDK.getInstance().getAppId();
			String app_client_secret = NaNoSDK.getInstance().getAppClientSecret();
			String platformMark = NaNoSDK.getInstance().getPlatformMark();
			String platformSDKVersionCode = NaNoSDK.getInstance().getChannelSDKVersionCode();

			// 获取登陆下来的信息
			String accessToken = verifyToken.getAccessToken();
			String userId = verifyToken.getUserId();
			String extraData = verifyToken.getExtraData();

			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("version", NANOBOX_VERSION);
			paramMap.put("app_id", appId);
			paramMap.put("access_token", accessToken);
			// Null user id and extra data are sent as empty strings, which signParams then leaves
			// out of the signed string.
			paramMap.put("user_id", userId == null ? "" : userId);
			paramMap.put("ext_data", extraData == null ? "" : extraData);
			paramMap.put("platform_mark", platformMark);
			paramMap.put("channel_sdk_version", platformSDKVersionCode);
			paramMap.put("sign_type", "MD5");
			String sign = signParams(paramMap, app_client_secret);
			// sign is added only after signing, so it is never part of its own input, while
			// sign_type above is.
			paramMap.put("sign", sign);

			// 发送请求
			String url = NaNoSDK.getInstance().getAuthURL();
			String result = NaNoHttpUtils.httpPost(url, paramMap);

			// 解析结果
			NaNoLog.d("The sign is " + sign + " The auth result is " + result);
			// The access token sent in the request is passed on, because the reply is not read for
			// a token.
			loginResult = parseAuthResult(result, accessToken);

		} catch (Exception e) {
			NaNoLog.e("NaNoServer auth exception.", e);
			e.printStackTrace();
			loginResult = new LoginResult();
		}
		return loginResult;
	}

	/**
	 * 按照访问参数名的ASCII码表的顺序对参数名进行排序
	 */
	private static TreeMap<String, String> getSortMap(Map<String, String> map) {
		// compareTo orders by UTF-16 code units, which is ASCII order for ASCII keys. For example,
		// access_token comes before app_id because 'c' is lower than 'p'.
		TreeMap<String, String> treeMap = new TreeMap<String, String>(new Comparator<String>() {
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}
		});
		treeMap.putAll(map);
		return treeMap;
	}

	/**
	 * Returns null when any step throws or the reply is not a successful, well-formed response, so
	 * callers must check for null.
	 */
	public static TradeResult getTradeNo(PayParams payParams) {
		TradeResult tradeResult = null;
		try {
			// 获取基本参数
			String appId = NaNoSDK.getInstance().getAppId();
			String app_client_secret = NaNoSDK.getInstance().getAppClientSecret();
			String platformMark = NaNoSDK.getInstance().getPlatformMark();
			String platformSDKVersionCode = NaNoSDK.getInstance().getChannelSDKVersionCode();
			String userId = NaNoSDK.getInstance().getUserId();
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("version", NANOBOX_VERSION);
			paramMap.put("app_id", appId);
			paramMap.put("product_id", payParams.getProductId());
			paramMap.put("order_no", payParams.getOrderNo());
			paramMap.put("order_name", payParams.getOrderName());
			// The product of price and buyNum is turned into text by concatenation with an empty
			// string.
			paramMap.put("order_money", payParams.getPrice() * payParams.getBuyNum() + "");
			paramMap.put("platform_mark", platformMark);
			paramMap.put("platform_sdk_version", platformSDKVersionCode);
			paramMap.put("user_id", userId);
			paramMap.put("ext_data", payParams.getExtData());
			// If NaNoSDK has no stored login result, this call throws, and the catch below returns
			// null.
			paramMap.put("nnb_data", NaNoSDK.getInstance().getLoginResult().getnnbData());
			paramMap.put("sign_type", "MD5");
			String sign = signParams(paramMap, app_client_secret);
			paramMap.put("sign", sign);

			// 发送请求
			String url = NaNoSDK.getInstance().getTradeNoURL();
			String result = NaNoHttpUtils.httpPost(url, paramMap);

			// 解析结果
			NaNoLog.d("The sign is " + sign + " The trade result is " + result);
			tradeResult = parseTradeResult(result);

		} catch (Exception e) {
			NaNoLog.e("NaNoServer trade exception.", e);
			e.printStackTrace();
		}
		return tradeResult;
	}

	/**
	 * 解析登录认证结果
	 */
	private static LoginResult parseAuthResult(String str, String accessToken) {
		LoginResult loginResult = null;
		// TextUtils.isEmpty is true for both null and "", so an absent reply is treated as a
		// failed login.
		if (TextUtils.isEmpty(str)) {
			loginResult = new LoginResult();
		} else {
			try {
				JSONObject json = new JSONObject(str);
				// optBoolean yields false when the field is missing, so such replies count as
				// failures.
				boolean success = json.optBoolean("success");
				if (!success) {
					NaNoLog.d("auth failed. the success is " + success);
					loginResult = new LoginResult();
				} else {
					JSONObject dataObj = json.getJSONObject("data");
					// getJSONObject and getString throw JSONException when data or any of the four
					// fields is missing, and the catch turns that into a failed result.
					loginResult = new LoginResult(accessToken, dataObj.getString("user_id"),
							dataObj.getString("username"), dataObj.getString("nickname"),
							dataObj.getString("raw_data"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				loginResult = new LoginResult();
			}

		}
		return loginResult;
	}

	/**
	 * 解析交易结果
	 */
	private static TradeResult parseTradeResult(String str) {
		TradeResult tradeResult = null;
		if (!TextUtils.isEmpty(str)) {
			try {
				JSONObject json = new JSONObject(str);
				boolean success = json.optBoolean("success");
				if (success) {
					JSONObject dataObj = json.getJSONObject("data");
					// pay_param must be a JSON object and is kept re-serialized as a string. A
					// non-numeric order_money throws NumberFormatException, which this catch does
					// not handle, so getTradeNo's catch returns null.
					tradeResult = new TradeResult(dataObj.getString("trade_no"),
							Integer.parseInt(dataObj.getString("order_money")),
							dataObj.getJSONObject("pay_param").toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tradeResult;
	}

	public static String signParams(Map<String, String> params, String app_client_secret) {
		TreeMap<String, String> treeMap = getSortMap(params);
		Iterator<String> it = treeMap.keySet().iterator();
		StringBuilder sb = new StringBuilder();
		while (it.hasNext()) {
			String key = it.next();
			String value = treeMap.get(key);
			// Null and empty values are skipped, so such keys are sent in the request but not
			// signed.
			if (!TextUtils.isEmpty(value)) {
				sb.append("&" + key + "=" + value);
			}
		}
		// Drops the leading "&", so pairs a=1 and b=2 become "a=1&b=2". An empty builder would
		// make substring throw, but both callers always set version and sign_type.
		String str = sb.toString().substring(1, sb.length());
		NaNoLog.d("the str before sign is:" + str);
		// The secret is appended after the sorted pairs, so it is always last whatever its name
		// would sort to.
		str = str + "&app_client_secret=" + app_client_secret;
		String sign = EncryptUtils.md5(str);
		return sign;
	}
}
