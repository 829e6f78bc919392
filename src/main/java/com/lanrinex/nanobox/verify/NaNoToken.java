/*
 * Deprecated holder for a login token: a success flag, an int user id, the sdkUserId and
 * sdkUsername fields, a username, the token and an extension string. Both constructors leave suc
 * false; the six-argument one simply does not set it, so a caller must call setSuc(true) to mark
 * success. Unlike LoginResult, the user id here is an int, not a string.
 */
package com.lanrinex.nanobox.verify;

@Deprecated
public class NaNoToken {
	private boolean suc;
	private int userId;
	private String sdkUserId;
	private String username;
	private String sdkUsername;
	private String token;
	private String extension;

	public NaNoToken() {
		this.suc = false;
	}

	public NaNoToken(int userId, String sdkUserId, String username, String sdkUsername, String token, String extension) {
		super();
		this.userId = userId;
		this.sdkUserId = sdkUserId;
		this.username = username;
		this.sdkUsername = sdkUsername;
		this.token = token;
		this.extension = extension;
	}

	public String getExtension() {
		return extension;
	}

	public String getSdkUserId() {
		return sdkUserId;
	}

	public String getSdkUsername() {
		return sdkUsername;
	}

	public String getToken() {
		return token;
	}

	public int getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public boolean isSuc() {
		return suc;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setSdkUserId(String sdkUserId) {
		this.sdkUserId = sdkUserId;
	}

	public void setSdkUsername(String sdkUsername) {
		this.sdkUsername = sdkUsername;
	}

	public void setSuc(boolean suc) {
		this.suc = suc;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
