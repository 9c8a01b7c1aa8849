/*
 * Declares a WeChat callback activity by extending the Umeng social library's WXCallbackActivity,
 * adding nothing of its own.
 */
package com.alreza.dashen.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
