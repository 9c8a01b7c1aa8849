/*
 * Holds one QQ user's login result and profile, with every value kept as a string.
 * OauthManager.dispatchQqInfo fills each field from the Umeng result map using the
 * ShareKeys.QqKeys names, then passes the object to AuthCallback.onUserInfo. No field is parsed or
 * checked, so a setter stores exactly what it receives, including null.
 */
package com.core.lib.share.model;

public class QqUserInfo {
	private String uid;
	private String accessToken;
	private String expiration;
	private String name;
	private String iconUrl;
	private String gender;
	/**
	 * Copied as-is from the result map, so a flag or level arrives as text and callers must
	 * convert it themselves.
	 */
	private String isYellowYearVip;
	private String yellowVipLevel;
	private String city;
	private String province;
	
	
	/**
	 * Every field starts as "" so a getter returns an empty string, not null, for any value never
	 * set.
	 */
	public QqUserInfo() {
		this.uid = "";
		this.accessToken = "";
		this.expiration = "";
		this.name = "";
		this.iconUrl = "";
		this.gender = "";
		this.isYellowYearVip = "";
		this.yellowVipLevel = "";
		this.city = "";
		this.province = "";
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


	public String getIsYellowYearVip() {
		return isYellowYearVip;
	}


	public void setIsYellowYearVip(String isYellowYearVip) {
		this.isYellowYearVip = isYellowYearVip;
	}


	public String getYellowVipLevel() {
		return yellowVipLevel;
	}


	public void setYellowVipLevel(String yellowVipLevel) {
		this.yellowVipLevel = yellowVipLevel;
	}


	public String getCity() {
		return city;
	}


	public void setCity(String city) {
		this.city = city;
	}


	public String getProvince() {
		return province;
	}


	public void setProvince(String province) {
		this.province = province;
	}	
	
}
