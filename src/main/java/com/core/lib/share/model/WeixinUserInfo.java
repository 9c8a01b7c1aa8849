/*
 * Holds one WeChat user's login tokens and profile as strings. OauthManager.dispatchWeixinInfo
 * builds it only once the result map has a non-empty access token, fills each field through the
 * ShareKeys.WeixinKeys names and passes it to AuthCallback.onUserInfo. Setters store values
 * unchanged, and toString joins all eleven fields for logging.
 */
package com.core.lib.share.model;

public class WeixinUserInfo {
	
	/**
	 * openId and unionId are separate values read from the openid and unionid keys; neither is
	 * derived from the other.
	 */
	private String openId;
	private String unionId;
	private String accessToken;
	private String refreshToken;
	private String expiration;
	private String name;
	private String city;
	private String province;
	private String gender;
	private String country;
	private String iconUrl;
	
	
	/**
	 * Every field starts as "" so toString and the getters never show null for a field that was
	 * not set.
	 */
	public WeixinUserInfo() {
		this.openId = "";
		this.unionId = "";
		this.accessToken = "";
		this.refreshToken = "";
		this.expiration = "";
		this.name = "";
		this.city = "";
		this.province = "";
		this.gender = "";
		this.country = "";
		this.iconUrl = "";
	}


	public String getOpenId() {
		return openId;
	}


	public void setOpenId(String openId) {
		this.openId = openId;
	}


	public String getUnionId() {
		return unionId;
	}


	public void setUnionId(String unionId) {
		this.unionId = unionId;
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


	public String getGender() {
		return gender;
	}


	public void setGender(String gender) {
		this.gender = gender;
	}


	public String getCountry() {
		return country;
	}


	public void setCountry(String country) {
		this.country = country;
	}


	public String getIconUrl() {
		return iconUrl;
	}


	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}


	@Override
	public String toString() {
		// The output is labelled WeixinData and prints unionId under the name id, so a log search
		// for unionId finds nothing. Each value is wrapped in single quotes without escaping.
		return "WeixinData{" +
				"openId='" + openId + '\'' +
				", id='" + unionId + '\'' +
				", accessToken='" + accessToken + '\'' +
				", refreshToken='" + refreshToken + '\'' +
				", expiration='" + expiration + '\'' +
				", name='" + name + '\'' +
				", city='" + city + '\'' +
				", province='" + province + '\'' +
				", gender='" + gender + '\'' +
				", country='" + country + '\'' +
				", iconUrl='" + iconUrl + '\'' +
				'}';
	}
	
}
