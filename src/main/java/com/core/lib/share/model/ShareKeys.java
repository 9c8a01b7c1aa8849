/*
 * Groups the result-map keys for each login platform as nested classes of string constants.
 * OauthManager looks up each key through getValue, and a key absent from the map gives "" rather
 * than an error.
 */
package com.core.lib.share.model;

public class ShareKeys {
	/**
	 * ACCESS_TOKEN is camel-case while the other keys here are lower-case. dispatchWeixinInfo
	 * tests this exact key to decide whether to request the profile again, so changing it changes
	 * that flow.
	 */
	public static class WeixinKeys {
		public final static String OPEN_ID = "openid";
		public final static String UNION_ID = "unionid";
		public final static String ACCESS_TOKEN = "accessToken";
		public final static String REFRESH_TOKEN = "refreshtoken";
		public final static String EXPIRATION = "expiration";
		
		public final static String NAME = "name";
		public final static String CITY = "city";
		public final static String PROVINCE = "province";
		public final static String GENDER = "gender";
		public final static String COUNTRY = "country";
		public final static String ICON_URL = "iconurl";
	}
	
	
	public static class QqKeys {
		public final static String UID = "uid";
		public final static String ACCESS_TOKEN = "accessToken";
		public final static String EXPIRATION = "expiration";
		
		public final static String NAME = "name";
		public final static String ICON_URL = "iconurl";
		public final static String GENDER = "gender";
		public final static String IS_YELLOW_YEAR_VIP = "is_yellow_year_vip";
		public final static String YELLOW_VIP_LEVEL = "yellow_vip_level";
		public final static String CITY = "city";
		public final static String PROVINCE = "province";
	}
	
	
	/**
	 * Only location is kept for a Sina user, where the QQ and WeChat groups use separate city and
	 * province keys.
	 */
	public static class SinaKeys {
		public final static String UID = "uid";
		public final static String ACCESS_TOKEN = "accessToken";
		public final static String REFRESH_TOKEN = "refreshtoken";
		public final static String EXPIRATION = "expiration";
		
		public final static String NAME = "name";
		public final static String LOCATION = "location";
		public final static String ICON_URL = "iconurl";
		public final static String GENDER = "gender";
		public final static String FOLLOWERS_COUNT = "followers_count";
		public final static String FRIENDS_COUNT = "friends_count";
	}		
}
