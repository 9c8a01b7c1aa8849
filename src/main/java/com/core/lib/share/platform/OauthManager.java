/*
 * Runs WeChat login through Umeng's UMShareAPI and turns each result map into a platform-specific
 * user object for AuthCallback. authorize checks installation, stores the binding flag and calls
 * doOauthVerify. The shared authListener then routes onComplete by platform to a dispatch method,
 * which copies keys with getValue and calls callback.onUserInfo. A WeChat result without an access
 * token triggers getPlatformInfo on the same listener, so onComplete runs again with the profile.
 * Errors, cancels, null maps and dispatch exceptions all end in a toast worded for binding or
 * login.
 */
package com.core.lib.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.core.lib.share.ShareResources;
import com.core.lib.share.callback.AuthCallback;
import com.core.lib.share.model.QqUserInfo;
import com.core.lib.share.model.ShareKeys;
import com.core.lib.share.model.SinaUserInfo;
import com.core.lib.share.model.WeixinUserInfo;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class OauthManager {
	
	private Activity activity;
	private AuthCallback callback;
	/**
	 * Set only by authorize and read by every toast in authListener to pick binding or login
	 * wording. It keeps its last value, so later fetchQqInfo or fetchSinaInfo replies reuse it.
	 */
	private boolean isBinding = false;
	
	public OauthManager(Activity activity, AuthCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}
	
	public void setCallback(AuthCallback callback) {
		this.callback = callback;
	}

	/**
	 * One listener serves doOauthVerify and every getPlatformInfo request, so profile replies
	 * re-enter onComplete and are routed again by platform.
	 */
	private UMAuthListener authListener = new UMAuthListener() {
		
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}
		
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			if (data == null) {
				Toast.makeText(activity, isBinding ? ShareResources.StringResources.title_binding_fail : ShareResources.StringResources.title_auth_fail, Toast.LENGTH_SHORT).show();
			} else {
				// The try also covers callback.onUserInfo, so an exception thrown in the caller's
				// handler shows the failure toast instead of propagating.
				try	{
					// Platforms other than QQ, WEIXIN and SINA fall through with no toast and no
					// callback.
					switch (platform) {
					case QQ:
						dispatchQqInfo(data);
						break;
					case WEIXIN:
						dispatchWeixinInfo(data);
						break;
					case SINA:
						dispatchSinaInfo(data);
						break;
					}
				} catch (Exception e) {
					Toast.makeText(activity, isBinding ? ShareResources.StringResources.title_binding_fail : ShareResources.StringResources.title_auth_fail, Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(activity, isBinding ? ShareResources.StringResources.title_binding_fail : ShareResources.StringResources.title_auth_fail, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(activity, isBinding ? ShareResources.StringResources.title_binding_cancel : ShareResources.StringResources.title_auth_cancel, Toast.LENGTH_SHORT).show();
		}
	};
	
	
	/**
	 * Copies every QQ key into a new QqUserInfo, and missing keys become "" through getValue. With
	 * a null callback, for example after release, the result is dropped.
	 */
	private void dispatchQqInfo(Map<String, String> data) {
		if (data != null && callback != null) {
			QqUserInfo userInfo = new QqUserInfo();
			userInfo.setAccessToken(getValue(data, ShareKeys.QqKeys.ACCESS_TOKEN));
			userInfo.setCity(getValue(data, ShareKeys.QqKeys.CITY));
			userInfo.setExpiration(getValue(data, ShareKeys.QqKeys.EXPIRATION));
			userInfo.setGender(getValue(data, ShareKeys.QqKeys.GENDER));
			userInfo.setIconUrl(getValue(data, ShareKeys.QqKeys.ICON_URL));
			userInfo.setIsYellowYearVip(getValue(data, ShareKeys.QqKeys.IS_YELLOW_YEAR_VIP));
			userInfo.setName(getValue(data, ShareKeys.QqKeys.NAME));
			userInfo.setProvince(getValue(data, ShareKeys.QqKeys.PROVINCE));
			userInfo.setUid(getValue(data, ShareKeys.QqKeys.UID));
			userInfo.setYellowVipLevel(getValue(data, ShareKeys.QqKeys.YELLOW_VIP_LEVEL));
			callback.onUserInfo(userInfo);
		}
	}
	
	private void dispatchSinaInfo(Map<String, String> data) {
		if (data != null && callback != null) {
			SinaUserInfo userInfo = new SinaUserInfo();
			userInfo.setUid(getValue(data, ShareKeys.SinaKeys.UID));
			userInfo.setName(getValue(data, ShareKeys.SinaKeys.NAME));
			userInfo.setIconUrl(getValue(data, ShareKeys.SinaKeys.ICON_URL));
			userInfo.setAccessToken(getValue(data, ShareKeys.SinaKeys.ACCESS_TOKEN));
			userInfo.setExpiration(getValue(data, ShareKeys.SinaKeys.EXPIRATION));
			userInfo.setFollowersCount(getValue(data, ShareKeys.SinaKeys.FOLLOWERS_COUNT));
			userInfo.setFriendsCount(getValue(data, ShareKeys.SinaKeys.FRIENDS_COUNT));
			userInfo.setGender(getValue(data, ShareKeys.SinaKeys.GENDER));
			userInfo.setLocation(getValue(data, ShareKeys.SinaKeys.LOCATION));
			userInfo.setRefreshToken(getValue(data, ShareKeys.SinaKeys.REFRESH_TOKEN));
			callback.onUserInfo(userInfo);
		}
	}
	
	private void dispatchWeixinInfo(Map<String, String> data) {
		// 授权结果中没有 accessToken 时, 再请求一次用户资料
		if (TextUtils.isEmpty(getValue(data, ShareKeys.WeixinKeys.ACCESS_TOKEN))) {
			UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, authListener);
		} else {
			// With no callback set, such as after release, the complete WeChat result is dropped
			// without notice.
			if (data != null && callback != null) {
				WeixinUserInfo userInfo = new WeixinUserInfo();
				userInfo.setRefreshToken(getValue(data, ShareKeys.WeixinKeys.REFRESH_TOKEN));
				userInfo.setGender(getValue(data, ShareKeys.WeixinKeys.GENDER));
				userInfo.setIconUrl(getValue(data, ShareKeys.WeixinKeys.ICON_URL));
				userInfo.setAccessToken(getValue(data, ShareKeys.WeixinKeys.ACCESS_TOKEN));
				userInfo.setCity(getValue(data, ShareKeys.WeixinKeys.CITY));
				userInfo.setCountry(getValue(data, ShareKeys.WeixinKeys.COUNTRY));
				userInfo.setExpiration(getValue(data, ShareKeys.WeixinKeys.EXPIRATION));
				userInfo.setUnionId(getValue(data, ShareKeys.WeixinKeys.UNION_ID));
				userInfo.setName(getValue(data, ShareKeys.WeixinKeys.NAME));
				userInfo.setOpenId(getValue(data, ShareKeys.WeixinKeys.OPEN_ID));
				userInfo.setProvince(getValue(data, ShareKeys.WeixinKeys.PROVINCE));
				callback.onUserInfo(userInfo);
			}
		}
	}
	
	/**
	 * Returns "" for a null map or an absent key. A key present with a null value returns null
	 * because containsKey is true; for example, {accessToken=null} gives null for accessToken.
	 */
	private String getValue(Map<String, String> data, String key) {
		return (data != null && data.containsKey(key)) ? data.get(key) : "";
	}
		
	private void requestPlatformInfo(SHARE_MEDIA platform) {
		UMShareAPI.get(activity).getPlatformInfo(activity, platform, authListener);
	}
	
	/**
	 * The reply comes back through authListener.onComplete into dispatchQqInfo.
	 */
	protected void fetchQqInfo() {
		requestPlatformInfo(SHARE_MEDIA.QQ);
	}
	
	protected void fetchSinaInfo() {
		requestPlatformInfo(SHARE_MEDIA.SINA);
	}
	
	/**
	 * When the install check fails, only a toast is shown, no login starts and isBinding keeps its
	 * earlier value. Otherwise the flag is stored before doOauthVerify so the listener's toasts
	 * use it.
	 */
	public void authorize(boolean isBinding) {
		if (!AppInstallChecker.isInstalled(activity)) {
			Toast.makeText(activity, ShareResources.StringResources.text_no_install_weixin, Toast.LENGTH_SHORT).show();
		} else {
			this.isBinding = isBinding;
			UMShareAPI.get(activity).doOauthVerify(activity, SHARE_MEDIA.WEIXIN, authListener);
		}		
	}
	
	/**
	 * Passes no listener, so the caller gets no toast or callback about whether the WeChat grant
	 * was removed.
	 */
	public void revokeAuth() {
		UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, null);
	}
	
	/**
	 * Should be the last call. Afterwards activity is null, and the dispatch methods skip results
	 * because callback is null.
	 */
	public void release() {
		UMShareAPI.get(activity).release();
		this.activity = null;
		this.callback = null;
	}
	
	/**
	 * The host Activity should forward its onActivityResult here so UMShareAPI receives the result
	 * coming back from the other app.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
	}
	
}
