/*
 * Holds the outcome of a login check: a success flag, the access token, user identity fields and
 * the raw channel data from the server. The no-argument constructor leaves success false and
 * serves as the failure result, while the five-argument constructor sets it true. type,
 * loginPlatform and nnbData are filled only through setters.
 */
package com.lanrinex.nanobox.verify;

public class LoginResult {
	private String accessToken;
	private String userId;
	private String username;
	private String nickname;
	private String raw_data;
	private String nnbData;
	private int type;
	private String loginPlatform;
	private boolean success = false;

	public LoginResult() {
	}

	/**
	 * NaNoProxy.parseAuthResult uses this constructor only after the server reply has success true
	 * and all four data fields.
	 */
	public LoginResult(String token, String userId, String username, String nickname, String raw_data) {
		this.success = true;
		this.accessToken = token;
		this.userId = userId;
		this.username = username;
		this.nickname = nickname;
		this.raw_data = raw_data;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getLoginPlatform() {
		return loginPlatform;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRaw_data() {
		return raw_data;
	}

	public int getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * NaNoProxy.getTradeNo reads this from the login result stored on NaNoSDK and sends it as
	 * nnb_data.
	 */
	public String getnnbData() {
		return nnbData;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setLoginPlatform(String loginPlatform) {
		this.loginPlatform = loginPlatform;
	}

	public void setNNBData(String nnbData) {
		this.nnbData = nnbData;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * 渠道登录认证返回的信息
	 * 
	 * @param raw_data
	 */
	public void setRaw_data(String raw_data) {
		this.raw_data = raw_data;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
