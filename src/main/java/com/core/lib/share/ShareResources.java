/*
 * Keeps the share, authorization and binding toast texts as fixed Chinese strings in one nested
 * holder class.
 */
package com.core.lib.share;

/**
 * Texts of the share and authorization toasts.
 */
public class ShareResources {

    /**
     * Plain constants, not string resources, so callers need no Context to read them.
     */
    public static class StringResources {
        public static final String title_auth_fail = "授权失败";
        public static final String title_auth_cancel = "授权取消";
        public static final String title_binding_fail = "绑定失败";
        public static final String title_binding_cancel = "绑定取消";
        public static final String text_no_install_weixin = "您还没有安装微信";
        public static final String title_share_success = "分享成功";
        public static final String title_share_fail = "分享失败";
        public static final String title_share_cancel = "分享取消";
    }
}
