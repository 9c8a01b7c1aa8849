/*
 * Sends a link type to a screen. The Banner overload reads the real link type and source from the
 * banner. The int overload takes the type and URL directly and handles only types 1, 2 and 8. A
 * null banner, or a type with no case, does nothing.
 */
package com.alreza.common.util;

import android.app.Activity;

import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.core.lib.util.ToastUtil;
import com.alreza.bean.Banner;
import com.alreza.app.AppSettings;
import com.alreza.dashen.R;
import com.alreza.view.assist.ui.H5WebViewActivity;
import com.alreza.view.assist.ui.InviteActivity;
import com.alreza.view.assist.ui.UserAgreementActivity;
import com.alreza.view.user.information.ui.LoginActivity;
import com.alreza.view.user.information.ui.SignInActivity;

/**
 * 超链接路由
 * 该类主要用于根据超链接类型以及超链接的地址跳转到指定的页面
 */

public class LinkRouter {

    public static void openLink(Banner banner, Activity activity) {
        if (DataUtils.isNotNull(banner)) {
            // Cases 1, 2 and 8 match the int overload but pass the whole banner; cases 6, 4 and 5
            // exist only here.
            switch (banner.getRealLinkType()) {
                case 1://打开用户服务协议
                    UserAgreementActivity.startWithBanner(activity, banner);
                    break;
                case 2://系统浏览器打开
                    ActivityUtils.openBrowser(banner.getRealLinkSrc(), activity);
                    break;
                case 8://内部h5打开
                    H5WebViewActivity.startWithBanner(activity, banner);
                    break;
                case 6:
                    // Type 6 acts only when the calling activity is a SignInActivity; from any
                    // other screen it is ignored.
                    if (activity instanceof SignInActivity) {
                        ((SignInActivity) activity).refreshSignIn(-1, null);
                    }
                    break;
                case 4://绑定邀请
                    LogHelper.logEvent("19004");
                    // A stored user type of 4 sends both link types 4 and 5 to the binding screen.
                    // Other users get a toast for type 4 or the invite screen for type 5. Type 4
                    // logs its event before this check, while type 5 logs only on the invite path.
                    if (4 == AppSettings.getUserType()) {
                        LoginActivity.startBinding(activity);
                    } else
                        ToastUtil.show(R.string.you_has_code);
                    break;
                case 5:
                    if (4 == AppSettings.getUserType()) {
                        LoginActivity.startBinding(activity);
                    } else {
                        LogHelper.logEvent("80001");
                        InviteActivity.open(activity);
                    }
                    break;
            }
        }
    }

    public static void openLink(int linkType, String url, Activity activity) {
        switch (linkType) {
            case 1://打开用户服务协议
                UserAgreementActivity.startWithUrl(activity, url);
                break;
            case 2://系统浏览器打开
                ActivityUtils.openBrowser(url, activity);
                break;
            case 8://内部h5打开
                H5WebViewActivity.startWithUrl(activity, url);
                break;
        }
    }

}
