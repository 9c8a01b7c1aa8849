package com.core.lib.share.callback;

import com.core.lib.share.model.QqUserInfo;
import com.core.lib.share.model.SinaUserInfo;
import com.core.lib.share.model.WeixinUserInfo;

/**
 * Receives the user profile after a successful authorization, one method per platform.
 */
public interface AuthCallback {

    void onUserInfo(QqUserInfo userInfo);

    void onUserInfo(SinaUserInfo userInfo);

    void onUserInfo(WeixinUserInfo userInfo);
}
