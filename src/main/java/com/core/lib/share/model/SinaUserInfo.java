/*
 * Holds one Sina user's login tokens and profile as strings. OauthManager.dispatchSinaInfo fills
 * it from the result map through the ShareKeys.SinaKeys names and delivers it via
 * AuthCallback.onUserInfo. Setters store values unchanged and nothing is validated.
 */
package com.core.lib.share.model;

public class SinaUserInfo {
	private String uid;
	private String accessToken;
	private String refreshToken;
	private String expiration;
	private String name;
	private String location;
	private String iconUrl;
	private String gender;
	/**
	 * Kept as text as read from the map, so a caller needing a number must parse it. The value may
	 * be "" when the key was missing.
	 */
	private String followersCount;
	private String friendsCount;
	
	
	/**
	 * Every field starts as "" so unset values read as empty strings rather than null. Because
	 * getValue returns "" for absent keys, a null appears after dispatch only where the map held a
	 * null value.
	 */
	public SinaUserInfo() {
		this.uid = "";
		this.accessToken = "";
		this.refreshToken = "";
		this.expiration = "";
		this.name = "";
		this.location = "";
		this.iconUrl = "";
		this.gender = "";
		this.followersCount = "";
		this.friendsCount = "";
	}


	public String getUid() {
		return uid;
	}


	public void setUid(String uid) {
		this.uid = uid;
	}


	public String getAccessToken() {
		return accessToken;
	}


	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}


	public String getRefreshToken() {
		return refreshToken;
	}


	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}


	public String getExpiration() {
		return expiration;
	}


	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getLocation() {
		return location;
	}


	public void setLocation(String location) {
		this.location = location;
	}


	public String getIconUrl() {
		return iconUrl;
	}


	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}


	public String getGender() {
		return gender;
	}


	public void setGender(String gender) {
		this.gender = gender;
	}


	public String getFollowersCount() {
		return followersCount;
	}


	public void setFollowersCount(String followersCount) {
		this.followersCount = followersCount;
	}


	public String getFriendsCount() {
		return friendsCount;
	}


	public void setFriendsCount(String friendsCount) {
		this.friendsCount = friendsCount;
	}
	
}
