/*
 * Mutable holder for one account's login data, which is passed to AccountManager.login. The
 * constructor fills only uid, token, nickName and expire. Every other field stays null, or 0 for
 * gender, until its setter is called. Each getter returns the stored field as it stands.
 */
package com.velreren.tv.client.feature.account;

public class UserInfo {
	
	/**
	 * Basic User Info.
	 */
	private String uid;
	private String token;
	private String tokenSecret;
	private String refreshToken;
	private String nickName;
	private String name;
	private String iconUrl;
	private int gender;
	private long expire;
	private String authCookie;
	
	/**
	 * tokenSecret, refreshToken, name, iconUrl and authCookie start as null here, and gender
	 * starts as 0, so callers must set any of them they need.
	 */
	public UserInfo(String uid, String token, String nickName, long expire) {
		super();
		this.uid = uid;
		this.token = token;
		this.nickName = nickName;
		this.expire = expire;
	}

	/**
	 * The auth cookie of the account.
	 */
	public String getAuthCookie() {
		return authCookie;
	}

	/**
	 * The time of the user's token expire.
	 */
	public long getExpire() {
		return expire;
	}
	
	public int getGender() {
		return gender;
	}

	/**
	 * The account's uid.
	 */
	public String getUid() {
		return uid;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}

	public String getName() {
		return name;
	}


	public String getNickName() {
		return nickName;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	/**
	 * The constructor never sets authCookie, so this setter is its only source.
	 */
	public void setAuthCookie(String authCookie) {
		this.authCookie = authCookie;
	}
	
	public void setExpire(long expire) {
		this.expire = expire;
	}
	
	public void setGender(int gender) {
		this.gender = gender;
	}
	
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
}
