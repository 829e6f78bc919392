/*
 * Collects device identifiers (IMEI-style device ids and subscriber ids) from the telephony
 * service and, through reflection, from several vendor dual-SIM interfaces. getImeis and getImsis
 * first query each name in telephonyServiceNames. They then merge the lists from getMsimImeis,
 * getMtkDeviceIds, getGeminiDeviceIds and getAndroidDualSimIds, passing type 0 for device ids or 1
 * for subscriber ids. Candidates are filtered by the validity checks, deduplicated as HashMap
 * keys, and returned as a raw List of String. Each vendor helper catches its own exceptions and
 * returns null, so a missing interface only drops that source.
 */
package com.dataeye.tracking.sdk.core.device;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.dataeye.tracking.sdk.core.util.DCLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImeiHelper {
	/**
	 * Service names queried in order by getImeis and getImsis; a name whose system service is
	 * absent or not a TelephonyManager is skipped.
	 */
	private static String[] telephonyServiceNames = new String[] { Context.TELEPHONY_SERVICE, "phone1", "phone2", "SpreadDoubleSim" };
	/**
	 * Returns true when every character equals the first, e.g. "000000000000000". An empty string
	 * also returns true because the loop never runs, while null returns false.
	 */
	private static Boolean isRepeatedChars(String value) {
		Boolean bRet = false;
		if (null != value) {
			bRet = true;
			char first = '0';
			if (value.length() > 0) {
				first = value.charAt(0);
			}
			for (int i=0; i<value.length(); i++) {
				if (first != value.charAt(i)) {
					bRet = false;
					break;
				}
			}
		}
		
		return bRet;
	}
	/**
	 * Returns the named system service only if it is a TelephonyManager, otherwise null; a null
	 * context also yields null.
	 */
	private static TelephonyManager getTelephonyManagerByService(Context context, String serviceName)
	{
		if (context == null) {
			return null;
		}
		Object service = context.getSystemService(serviceName);
		if (service instanceof TelephonyManager) {
			return (TelephonyManager) service;
		}
		return null;
	}
	
	/**
	 * Same lookup fixed to the default telephony service; used by the reflection helpers and the
	 * operator getters.
	 */
	private static TelephonyManager getTelephonyManager(Context context) {
		if (context == null) {
			return null;
		}
		
		TelephonyManager ret = null;
		Object service = context.getSystemService(Context.TELEPHONY_SERVICE);
		if (service instanceof TelephonyManager) {
			ret = (TelephonyManager) service;
		}
		
		return ret;
	}
	/**
	 * Accepts 11 to 19 characters, all ASCII digits, and not one repeated digit: a 15-digit IMEI
	 * passes, "000000000000000" fails. The argument must be non-null because length() is called
	 * first.
	 */
	private static Boolean isValidDeviceId(String imei) {
        Integer len = imei.length();
        return len > 10 
        		&& len < 20 
        		&& !ImeiHelper.isRepeatedChars(imei.trim()) 
        		&& isAllDigits(imei);
	}
	/**
	 * 判断字符串是否全由数字构成
	 */
	private static Boolean isAllDigits(String value) {
		Boolean retVal = true;
		for (int index = 0; index < value.length(); ++index) {
			char ch = value.charAt(index);
			// An empty string returns true because no character is checked.
			if (ch < '0' || ch > '9') {
				retVal =  false;
				break;
			}
		}

		return retVal;
	}
	
	// 判断subscriber ID 是否有效
	private static Boolean isValidSubscriberId(String imsi) {
		// Null is rejected here rather than throwing. Otherwise this matches isValidDeviceId minus
		// the digit check, so an id containing letters can pass; length is measured before
		// trimming.
		Boolean result = false;
		if (imsi == null) {
			result = false;
		} else {
			Integer len = imsi.length();
			result = len > 10
					&& len < 20
					&& !isRepeatedChars(imsi.trim());
		}

		return result;
	}
	
	/**
	 * 获取手机的 IMEI 列表 (IMEI 是长度为 15 位的数字组成的唯一识别码，存在时优先返回)
	 */
	public static List getImeis(Context context) {
		// Returns null when the activity is not ready or no valid id was found; otherwise the list
		// is non-empty.
		List retVal = null;
		// An Activity context is only queried once ActivityUtil reports it ready; other context
		// types skip this check.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (!ActivityUtil.isActivityReady(activity)) {
				return retVal;
			}
		}

		Map imeis = new HashMap();
		List mPrivateImeis = new ArrayList();
		List otherImeiList = new ArrayList();

		// One try covers the whole loop, so an exception from one service also skips the service
		// names after it.
		try {
			for (String phoneServiceName : telephonyServiceNames) {
				TelephonyManager telephonyMgr = getTelephonyManagerByService(context, phoneServiceName);
				if (telephonyMgr == null) {
					continue;
				}
				String deviceId = telephonyMgr.getDeviceId();
				if (deviceId != null) {
					// Validity is judged on the trimmed id, while the id is stored as returned.
					if (isValidDeviceId(deviceId.trim())) {
						otherImeiList.add(deviceId);
					}
				}
			}
		} catch (Exception e) {
			DCLog.error("Get Imeis exception!");
		}
		
		// Vendor sources are appended after the standard services; a null or empty result is
		// skipped. Ids repeated across sources collapse into one map key below.
		List msimImeiList = getMsimImeis(context, 0);
		if (null != msimImeiList && msimImeiList.size() > 0) {
			otherImeiList.addAll(msimImeiList);
		}
		
		List mtkImeiList = getMtkDeviceIds(context, 0);
		if (null != mtkImeiList && mtkImeiList.size() > 0) {
			otherImeiList.addAll(mtkImeiList);
		}
		
		List geminiImeiList = getGeminiDeviceIds(context, 0);
		if (null != geminiImeiList && geminiImeiList.size() > 0) {
			otherImeiList.addAll(geminiImeiList);
		}
		
		List androidImeiList = getAndroidDualSimIds(context, 0);
		if (null != androidImeiList && androidImeiList.size() > 0) {
			otherImeiList.addAll(androidImeiList);
		}
		

		if (otherImeiList != null && otherImeiList.size() > 0) {
			for (Object imeiObj : otherImeiList) {
				String imeiStr = (String) imeiObj;
				// 取出所有不重复的 IMEI 编码唯一标识,全部保存到 Map中心作为中间缓存
				imeis.put(imeiStr, "");
			}
		}

		// 判断是否都是 15 位的 IMEI 编码，否则保存到其他唯一标识的列表中
		List mPrivateImeisSimple = new ArrayList();
		// With two or more distinct ids, 15-character ones are preferred: for {"123456789012345",
		// "1234567890123"} only the first is returned. A single id is returned whatever its
		// length. Order follows HashMap iteration.
		if (imeis.size() > 1) {
			for (Object key : imeis.keySet()) {
				String keyStr = (String) key;
				if (keyStr.length() == 15) {
					// 针对是 15 位的 IMEI 编码,保存到 mPrivateImeisSimple 列表中
					mPrivateImeisSimple.add(key);
				} else {
					// 针对是 非15 位的 IMEI 编码,保存到 mPrivateImeis 列表中
					mPrivateImeis.add(key);
				}
			}
		} else {
			for (Object key : imeis.keySet()) {
				mPrivateImeis.add(key);
			}
		}

		if (mPrivateImeisSimple.size() > 0) {
			retVal = mPrivateImeisSimple;
		} else if (mPrivateImeis.size() > 0) {
			retVal = mPrivateImeis;
		}

		return retVal;
	}

	/**
	 * Reads slots 0 and 1 of the "phone_msim" service through the reflected MSimTelephonyManager,
	 * using getDeviceId for type 0 or getSubscriberId for type 1; both kinds go through
	 * isValidDeviceId. A missing class or method, or a null id from either slot (trim then
	 * throws), makes the call return null. Any other type returns an empty list.
	 */
	public static List getMsimImeis(Context context, int type) {
		List privateImeiList = null;
		try {
			Class<?> telephonyManagerClazz = Class
					.forName("android.telephony.MSimTelephonyManager");
			Object msimTelephonyManager = context
					.getSystemService("phone_msim");
			if (msimTelephonyManager == null) {
				return null;
			}

			String deviceId0 = "", deviceId1 = "";
			if (type == 0) {
				Method method = telephonyManagerClazz.getMethod("getDeviceId",
						int.class);
				deviceId0 = ((String) method.invoke(msimTelephonyManager, 0))
						.trim();
				deviceId1 = ((String) method.invoke(msimTelephonyManager, 1))
						.trim();
			} else if (type == 1) {
				Method method = telephonyManagerClazz.getMethod(
						"getSubscriberId", int.class);
				deviceId0 = ((String) method.invoke(msimTelephonyManager, 0))
						.trim();
				deviceId1 = ((String) method.invoke(msimTelephonyManager, 1))
						.trim();
			}

			privateImeiList = new ArrayList();

			if (isValidDeviceId(deviceId0)) {
				privateImeiList.add(deviceId0);
			}
			if (isValidDeviceId(deviceId1)) {
				privateImeiList.add(deviceId1);
			}
		} catch (Exception e) {
			DCLog.warn("get imei list fail on Qualcomm Double Simcard!");
			privateImeiList = null;
		}

		return privateImeiList;
	}
	
	/**
	 * 获取 MTK 双卡设备信息
	 * @param type 1:获取国际移动用户标识码       0:获取IMEI
	 */
	private static List getMtkDeviceIds(Context context, int type) {
		List privateImeiList = null;
		try {
			TelephonyManager tm = getTelephonyManager(context);
			if (tm == null) {
				return null;
			}

			String phoneClassName = "com.android.internal.telephony.Phone";
			Class<?> phoneClass = Class.forName(phoneClassName);
			// Slot numbers default to 0 and 1 and are replaced by Phone.GEMINI_SIM_1/GEMINI_SIM_2
			// when those exist; a failure reading either restores both defaults.
			int gemini_simid0 = 0;
			int gemini_simid1 = 1;
			try {
				Field field_gemini_simid1 = phoneClass
						.getField("GEMINI_SIM_1");
				field_gemini_simid1.setAccessible(true);
				gemini_simid0 = ((Integer) field_gemini_simid1.get(null))
						.intValue();
				Field field_gemini_simid2 = phoneClass
						.getField("GEMINI_SIM_2");
				field_gemini_simid2.setAccessible(true);
				gemini_simid1 = ((Integer) field_gemini_simid2.get(null))
						.intValue();
			} catch (Exception e) {
				gemini_simid0 = 0;
				gemini_simid1 = 1;
			}
			// A type other than 0 or 1 leaves the name empty, so getDeclaredMethod throws and null
			// is returned; getDeclaredMethod only sees methods declared on TelephonyManager
			// itself.
			String methodName = "";
			if (type == 0) {
				methodName = "getDeviceIdGemini";
			} else if (type == 1) {
				methodName = "getSubscriberIdGemini";
			}
			Method methodGemini = TelephonyManager.class.getDeclaredMethod(
					methodName, int.class);
			// A null result from either slot makes trim throw, and the catch then discards both
			// ids.
			String deviceId0 = ((String) methodGemini.invoke(tm, gemini_simid0))
					.trim();
			String deviceId1 = ((String) methodGemini.invoke(tm, gemini_simid1))
					.trim();

			privateImeiList = new ArrayList();

			if (isValidDeviceId(deviceId0)) {
				privateImeiList.add(deviceId0);
			}
			if (isValidDeviceId(deviceId1)) {
				privateImeiList.add(deviceId1);
			}
		} catch (Exception e) {
			DCLog.warn("get imei list fail on mtk!");
			privateImeiList = null;
		}

		return privateImeiList;
	}

	/** 获取Android Dual Sim ids 列表 */
	private static List getAndroidDualSimIds(Context context, int type) {
		List privateImeiList = null;
		try {
			TelephonyManager tm = getTelephonyManager(context);
			if (tm == null) {
				return null;
			}

			// Same pattern as getMtkDeviceIds, but slot numbers come from
			// PhoneConstants.SIM_ID_1/SIM_ID_2, and the int overloads of getDeviceId and
			// getSubscriberId are called; other type values give an empty list.
			String simIdClassName = "com.android.internal.telephony.PhoneConstants";
			Class<?> simIdClass = Class.forName(simIdClassName);
			int simId0 = 0;
			int simId1 = 1;
			try {
				Field field_simId1 = simIdClass.getField(
						"SIM_ID_1");
				field_simId1.setAccessible(true);
				simId0 = ((Integer) field_simId1.get(null)).intValue();
				Field field_simId2 = simIdClass.getField(
						"SIM_ID_2");
				field_simId2.setAccessible(true);
				simId1 = ((Integer) field_simId2.get(null)).intValue();
			} catch (Exception e) {
				simId0 = 0;
				simId1 = 1;
			}
			String deviceId0 = "", deviceId1 = "";
			if (type == 0) {
				Method method = TelephonyManager.class.getDeclaredMethod(
						"getDeviceId", int.class);
				deviceId0 = ((String) method.invoke(tm, simId0)).trim();
				deviceId1 = ((String) method.invoke(tm, simId1)).trim();
			} else if (type == 1) {
				Method method = TelephonyManager.class.getDeclaredMethod(
						"getSubscriberId", int.class);
				deviceId0 = ((String) method.invoke(tm, simId0)).trim();
				deviceId1 = ((String) method.invoke(tm, simId1)).trim();
			}
			privateImeiList = new ArrayList();

			if (isValidDeviceId(deviceId0)) {
				privateImeiList.add(deviceId0);
			}
			if (isValidDeviceId(deviceId1)) {
				privateImeiList.add(deviceId1);
			}
		} catch (Exception e) {
			DCLog.warn("get imei list fail on Android Double Simcard!");
			privateImeiList = null;
		}

		return privateImeiList;
	}
	
	public static String getSimOperator(Context context) {
		// Returns "" when no telephony service is available, otherwise the manager's value as
		// given.
		String ret = "";
		TelephonyManager telephonyManager = getTelephonyManager(context);
		if (telephonyManager == null) {
			return ret;
		}
		
		ret = telephonyManager.getSimOperator();
		return ret;
	}
	
	public static List getImsis(Context context) {
		// Unlike getImeis, this returns an empty list rather than null when nothing is found; null
		// comes only from an Activity that is not ready.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (!ActivityUtil.isActivityReady(activity)) {
				return null;
			}
		}

		Map imsis = new HashMap();
		List mPrivateImsis = new ArrayList();
		List otherImsiList = new ArrayList();

		// Exceptions here are dropped without logging and stop the loop at the failing service.
		try {
			for (String phoneServiceName : telephonyServiceNames) {
				TelephonyManager telephonyMgr = getTelephonyManagerByService(context,
						phoneServiceName);
				if (telephonyMgr == null) {
					continue;
				}
				String imsi = telephonyMgr
						.getSubscriberId();
				if (imsi != null) {
					if (isValidSubscriberId(imsi.trim())) {
						otherImsiList.add(imsi);
					}
				}
			}
		} catch (Exception e) {
		}
		
		// Vendor subscriber ids already passed isValidDeviceId, so they are all digits; every
		// candidate is checked again with isValidSubscriberId below.
		List msimImsiList = getMsimImeis(context, 1);
		if (null != msimImsiList && msimImsiList.size() > 0) {
			otherImsiList.addAll(msimImsiList);
		}
		
		List mtkImsiList = getMtkDeviceIds(context, 1);
		if (null != mtkImsiList && mtkImsiList.size() > 0) {
			otherImsiList.addAll(mtkImsiList);
		}
		
		List geminiImsiList = getGeminiDeviceIds(context, 1);
		if (null != geminiImsiList && geminiImsiList.size() > 0) {
			otherImsiList.addAll(geminiImsiList);
		}
		
		List androidImsiList = getAndroidDualSimIds(context, 1);
		if (null != androidImsiList && androidImsiList.size() > 0) {
			otherImsiList.addAll(androidImsiList);
		}
		

		if (otherImsiList != null && otherImsiList.size() > 0) {
			for (Object imsiObj : otherImsiList) {
				String imsiStr = (String) imsiObj;
				// 取出所有不重复且有效的 IMSI,全部保存到 Map 中去重
				if (imsiStr != null) {
					// The value is validated trimmed but kept untrimmed as the map key. No
					// 15-character preference is applied here, unlike getImeis.
					if (isValidSubscriberId(imsiStr.trim())) {
						imsis.put(imsiStr, "");
					}
				}
			}
		}

		
		for (Object key : imsis.keySet()) {
			mPrivateImsis.add(key);
		}
		
		return mPrivateImsis;
	}
	
	public static String getNetworkOperatorName(Context context) {
		// Same empty-string fallback as getSimOperator.
		String ret = "";
		TelephonyManager telephonyManager = getTelephonyManager(context);
		if (telephonyManager == null) {
			return ret;
		}
		
		ret = telephonyManager.getNetworkOperatorName();
		return ret;
	}
	
	/**
	 * 通过 TelephonyManager.getDefault(simId) 获取双卡设备信息
	 * @param type 1:获取国际移动用户标识码       0:获取IMEI
	 */
	private static List getGeminiDeviceIds(Context context, int type) {
		// Gets one TelephonyManager per slot by calling getDefault(int) through reflection, then
		// reads getDeviceId or getSubscriberId from each. Slot numbers come from
		// Phone.GEMINI_SIM_1/2, or 0 and 1 if they are absent. A null manager or id throws, and
		// the catch returns null.
		List privateImeiList = null;
		try {
			TelephonyManager tm = getTelephonyManager(context);
			if (tm == null) {
				return null;
			}

			String simIdClassName = "com.android.internal.telephony.Phone";
			Class<?> simIdClass = Class.forName(simIdClassName);
			int simId0 = 0;
			int simId1 = 1;
			try {
				Field field_simId1 = simIdClass.getField(
						"GEMINI_SIM_1");
				field_simId1.setAccessible(true);
				simId0 = ((Integer) field_simId1.get(null)).intValue();
				Field field_simId2 = simIdClass.getField(
						"GEMINI_SIM_2");
				field_simId2.setAccessible(true);
				simId1 = ((Integer) field_simId2.get(null)).intValue();
			} catch (Exception e) {
				simId0 = 0;
				simId1 = 1;
			}
			String deviceId0 = "", deviceId1 = "";

			Method methodGemini = TelephonyManager.class.getMethod("getDefault",
					int.class);
			
			TelephonyManager tm0 = (TelephonyManager) methodGemini.invoke(tm,
					simId0);
			TelephonyManager tm1 = (TelephonyManager) methodGemini.invoke(tm,
					simId1);

			if (type == 0) {
				deviceId0 = tm0.getDeviceId().trim();
				deviceId1 = tm1.getDeviceId().trim();
			} else if (type == 1) {
				deviceId0 = tm0.getSubscriberId().trim();
				deviceId1 = tm1.getSubscriberId().trim();
			}

			privateImeiList = new ArrayList();

			if (isValidDeviceId(deviceId0)) {
				privateImeiList.add(deviceId0);
			}
			if (isValidDeviceId(deviceId1)) {
				privateImeiList.add(deviceId1);
			}
		} catch (Exception e) {
			DCLog.warn("get imei list fail on mtk!");
			privateImeiList = null;
		}

		return privateImeiList;
	}

}
