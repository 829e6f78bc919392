/*
 * Stores SDK configuration as string key/value pairs and converts values on read: each typed
 * getter goes through getString and parses the text, returning null when the key is absent. The
 * public constants are key names for these lookups, and no shown method changes the map after
 * construction.
 */
package com.lanrinex.nanobox.param;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
	public static final String APP_ID = "nano_app_id";
	public static final String APP_CLIENT_SECRET = "nano_app_client_secret";
	public static final String PLATFORM_MARK = "nano_platform_mark";
	public static final String ANALYTICS = "nano_analytics";
	public static final String SDK_NEED_SPLASH = "nano_sdk_need_splash";
	public static final String CHANNEL_SDK_VERSION_CODE = "nano_channel_sdk_version_code";
	public static final String AUTH_URL = "nano_auth_url";
	public static final String TRADE_URL = "nano_trade_url";
	public static final String SERVER_URL = "nano_server_url";
	public static final String ANALYTICS_URL = "nano_analytics_url";

	private Map<String, String> configs = new HashMap<String, String>();

	public SDKParams() {
		super();
	}
	
	public SDKParams(Map<String, String> extras) {
		this();

		// A null map keeps the empty map from the field initializer, so every lookup returns null;
		// a given map is copied, so later changes to it are not seen here.
		if (null != extras) {
			configs = new HashMap<String, String>(extras);
		}
	}

	public boolean contains(String key) {
		return this.configs.containsKey(key);
	}

	/**
	 * Never throws on odd text: only "true" in any letter case gives true, so "1" or "yes" yields
	 * false.
	 */
	public Boolean getBoolean(String key) {
		String value = getString(key);
		return (null == value) ? null : Boolean.parseBoolean(value);
	}

	/**
	 * This and the other numeric getters throw NumberFormatException on text that does not parse
	 * or is out of range, such as "300" here, which is above the byte maximum of 127.
	 */
	public Byte getByte(String key) {
		String value = getString(key);
		return (null == value) ? null : Byte.parseByte(value);
	}

	public Double getDouble(String key) {
		String value = getString(key);
		return (null == value) ? null : Double.parseDouble(value);
	}

	public Float getFloat(String key) {
		String value = getString(key);
		return (null == value) ? null : Float.parseFloat(value);
	}

	public Integer getInt(String key) {
		String value = getString(key);
		return (null == value) ? null : Integer.parseInt(value);
	}

	public Long getLong(String key) {
		String value = getString(key);
		return (null == value) ? null : Long.parseLong(value);
	}

	public Short getShort(String key) {
		String value = getString(key);
		return (null == value) ? null : Short.parseShort(value);
	}

	public String getString(String key) {
		return contains(key) ? this.configs.get(key) : null;
	}

	/**
	 * Writes one key=value line per entry, each ending in a newline, in HashMap iteration order;
	 * an empty map gives an empty string.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (String key : configs.keySet()) {
			sb.append(key).append("=").append(configs.get(key)).append("\n");
		}
		return sb.toString();
	}
}
