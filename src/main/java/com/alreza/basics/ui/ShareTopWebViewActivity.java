/*
 * Web-view counterpart of ShareTopCompatActivity with the same flow: showShareDialog builds a
 * fresh ShareDialog whose WEIXIN and WEIXIN_CIRCLE buttons call shareTo with the captured link
 * fields and then the matching onWeixin hook. shareTo creates a single ShareHelper on first use
 * and routes its success and failure callbacks to overridable hooks. onActivityResult feeds
 * results to the helper once it exists, and onDestroy dismisses the dialog and releases the
 * helper.
 */
package com.alreza.basics.ui;

import android.content.Intent;

import com.core.lib.base.presenter.MvpView;
import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.DataUtils;
import com.core.lib.share.platform.ShareHelper;
import com.alreza.common.dialog.ShareDialog;
import com.alreza.common.util.DialogHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class ShareTopWebViewActivity<V extends MvpView, P extends Presenter> extends TopWebViewActivity<V, P> {

    /**
     * Null until the first share; later shares reuse the same instance.
     */
    private ShareHelper shareHelper;
    private ShareDialog shareDialog;

    protected void showShareDialog(final String url, final String title, final String content, final String imageUrl, int content_type) {
        shareDialog = null; // rebuilt on every call, so a later share carries that call's values
        if (DataUtils.isNull(shareDialog)) {
            shareDialog = new ShareDialog(this, content_type);
            shareDialog.setListener(new ShareDialog.ShareListener() {
                @Override
                public void onWechat() {
                    shareTo(SHARE_MEDIA.WEIXIN, title, content, url, imageUrl);
                    // Fires as soon as shareTo returns, independent of the helper's later success
                    // or failure callback.
                    onWeixinShared();
                }
                @Override
                public void onWechatFriend() {
                    shareTo(SHARE_MEDIA.WEIXIN_CIRCLE, title, content, url, imageUrl);
                    onWeixinCircleShared();
                }
            });
        }
        shareDialog.show();
    }

    protected void onShareSuccess(SHARE_MEDIA platform) { }

    protected void onWeixinShared() { }

    protected void onWeixinCircleShared() { }

    //分享平台
    private void shareTo(SHARE_MEDIA platform, final String title, String content, String url, String imageUrl) {
        if (DataUtils.isNull(shareHelper)) {
            shareHelper = new ShareHelper(this, new ShareHelper.ShareCallback() {
                @Override
                public void onShareSuccess(SHARE_MEDIA share_media) {
                    // Qualified with the outer class because the callback method has the same name
                    // and would otherwise recurse.
                    ShareTopWebViewActivity.this.onShareSuccess(share_media);
                }
                @Override
                public void onShareFailure(SHARE_MEDIA share_media) {
                    onShareFailed(share_media);
                }
            });
        }
        // The helper takes url, content, title, imageUrl in that order, unlike this method's
        // parameters.
        shareHelper.shareToPlatform(url, content, title, imageUrl, platform);
    }
    protected void onShareFailed(SHARE_MEDIA platform) { }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogHelper.dismissDialog(shareDialog);
        if (DataUtils.isNotNull(shareHelper)) {
            shareHelper.release();//资源包释放
        }
    }
    //运行结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skipped until a share has created the helper.
        if (DataUtils.isNotNull(shareHelper)) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
