/*
 * Shares a web link, with title, description and thumbnail, through Umeng's ShareAction, either
 * from a chooser panel of given platforms or straight to one platform. One ShareAction made in the
 * constructor is reused by both share methods. Every outcome passes through shareListener, which
 * shows a toast and then notifies ShareCallback.
 */
package com.core.lib.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.core.lib.share.ShareResources;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareHelper {	
		
	private Activity activity;
	private ShareAction shareAction;
	private ShareCallback callback;
	
	/**
	 * Cancellation is reported through onShareFailure too, so implementers cannot tell a cancel
	 * from an error here.
	 */
	public interface ShareCallback {
		public void onShareSuccess(SHARE_MEDIA type);
		public void onShareFailure(SHARE_MEDIA type);
	}
	
	public ShareHelper(Activity activity, ShareCallback callback) {
		this.activity = activity;
		this.shareAction = new ShareAction(activity);
		this.callback = callback;
	}
	
	/**
	 * Unlike shareToPlatform, this does no install check. open shows the panel limited to the
	 * given platforms, and an empty varargs list is passed on unchanged.
	 */
	public void shareToList(String targetUrl, String content, String title, String icon, SHARE_MEDIA... platforms) {
		UMWeb umWeb = new UMWeb(targetUrl);
		umWeb.setDescription(content);
		umWeb.setTitle(title);
		umWeb.setThumb(new UMImage(activity, icon));
		
		shareAction.setDisplayList(platforms)
				   .withMedia(umWeb)
				   .setCallback(shareListener)
				   .open();
	}
	
	
	public void shareToPlatform(String targetUrl, String content, String title, String icon, SHARE_MEDIA platform) {
		// Only the three WeChat targets need the install check. Any other platform, such as
		// SHARE_MEDIA.QQ, takes the else branch and shares at once with the same link content.
		if (	   SHARE_MEDIA.WEIXIN		    == platform 
				|| SHARE_MEDIA.WEIXIN_CIRCLE   	== platform
				|| SHARE_MEDIA.WEIXIN_FAVORITE 	== platform ) {			// 微信需要检测是否安装微信所属的APP
			if (AppInstallChecker.isInstalled(activity)) {
				UMWeb umWeb = new UMWeb(targetUrl);
				umWeb.setDescription(content);
				umWeb.setTitle(title);
				umWeb.setThumb(new UMImage(activity, icon));
				
				shareAction.setPlatform(platform)
						   .withMedia(umWeb)
						   .setCallback(shareListener)
						   .share();
				
			} else {
				Toast.makeText(activity, ShareResources.StringResources.text_no_install_weixin, Toast.LENGTH_SHORT).show();
			}
		} else {
			UMWeb umWeb = new UMWeb(targetUrl);
			umWeb.setDescription(content);
			umWeb.setTitle(title);
			umWeb.setThumb(new UMImage(activity, icon));
			
			shareAction.setPlatform(platform)
					   .withMedia(umWeb)
					   .setCallback(shareListener)
					   .share();
			
		}		
		
	}
	
	
	/**
	 * Only releases UMShareAPI; activity and callback stay set, so a late listener event can still
	 * show a toast and call back.
	 */
	public void release() {
		UMShareAPI.get(activity).release();
	}
	

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
	}
	

	private UMShareListener shareListener = new UMShareListener() {
		
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}
		
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// The toast is shown before the callback runs, and the callback is skipped when it is
			// null.
			Toast.makeText(activity, ShareResources.StringResources.title_share_success, Toast.LENGTH_SHORT).show();
			if (callback != null) {
				callback.onShareSuccess(platform);
			}
		}
		
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(activity, ShareResources.StringResources.title_share_fail, Toast.LENGTH_SHORT).show();
			if (callback != null) {
				callback.onShareFailure(platform);
			}
		}
		
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(activity, ShareResources.StringResources.title_share_cancel, Toast.LENGTH_SHORT).show();
			if (callback != null) {
				callback.onShareFailure(platform);
			}
		}
	};
}
