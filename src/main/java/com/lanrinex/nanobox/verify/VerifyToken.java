/*
 * Carries what a channel login returns for verification: an access token, a user id and extra
 * data. NaNoProxy.auth reads all three and sends a null user id or null extra data as empty
 * strings. toString joins them with labels and prints "null" for unset fields.
 */
package com.lanrinex.nanobox.verify;

/**
 * 接入渠道登陆后返回的关于登陆验证的参数
 */ 
public class VerifyToken {
	private String accessToken;
	private String userId;
	private String extraData;


	public VerifyToken() {
		super();
	}

	public VerifyToken(String accessToken, String userId, String extraData) {
		this.accessToken = accessToken;
		this.userId = userId;
		this.extraData = extraData;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getExtraData() {
		return extraData;
	}

	public String getUserId() {
		return userId;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	@Override
	public String toString() {
		return "accessToken:" + accessToken + ";userId:" + userId + ";extraData:" + extraData;
	}
}
