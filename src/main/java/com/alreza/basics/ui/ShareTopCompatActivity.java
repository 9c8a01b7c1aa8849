/*
 * Title-bar activity that shares a link to WEIXIN or WEIXIN_CIRCLE through a ShareDialog and a
 * lazily created ShareHelper. showShareDialog captures the link fields in the dialog's listener; a
 * tap calls shareTo, which hands them to the helper, and then fires the matching onWeixin hook.
 * Helper callbacks go to onShareSuccess and onShareFailed, activity results are passed to the
 * helper once it exists, and onDestroy dismisses the dialog and releases the helper.
 */
package com.alreza.basics.ui;

import android.content.Intent;

import com.core.lib.base.presenter.MvpView;
import com.core.lib.base.presenter.Presenter;
import com.core.lib.share.platform.ShareHelper;
import com.core.lib.util.DataUtils;
import com.alreza.common.dialog.ShareDialog;
import com.alreza.common.util.DialogHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class ShareTopCompatActivity<V extends MvpView, P extends Presenter> extends TopCompatActivity<V, P> {

    private ShareDialog shareDialog;
    /**
     * Created on the first share and reused for the rest of the activity's life.
     */
    private ShareHelper shareHelper;

    //展示分享窗口
    protected void showShareDialog(final String url, final String title, final String content, final String imageUrl, int content_type) {
        shareDialog = null; // rebuilt on every call, so a later share carries that call's values
        if (DataUtils.isNull(shareDialog)) {
            shareDialog = new ShareDialog(this, content_type);
            //点击事件
            shareDialog.setListener(new ShareDialog.ShareListener() {
                @Override
                public void onWechat() {
                    shareTo(SHARE_MEDIA.WEIXIN, title, content, url, imageUrl);
                    // Runs as soon as shareTo returns, whether or not the helper later reports
                    // success or failure.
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

    //分离处理微信，朋友圈。分发数据到sdk。
    private void shareTo(SHARE_MEDIA platform, final String title, String content, String url, String imageUrl) {
        if (DataUtils.isNull(shareHelper)) {
            shareHelper = new ShareHelper(this, new ShareHelper.ShareCallback() {
                @Override
                public void onShareSuccess(SHARE_MEDIA share_media) {
                    // Qualified with the outer class because the callback's own method has the
                    // same name and would otherwise call itself.
                    ShareTopCompatActivity.this.onShareSuccess(share_media);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogHelper.dismissDialog(shareDialog);
        if (DataUtils.isNotNull(shareHelper)) {
            shareHelper.release();//SDK释放资源
        }
    }

    protected void onShareSuccess(SHARE_MEDIA platform) { }

    protected void onWeixinShared() { }

    protected void onWeixinCircleShared() { }

    //分享失败
    protected void onShareFailed(SHARE_MEDIA platform) {

    }
    //运行结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until a share has started, so the helper sees activity results only after shareTo
        // has run.
        if (DataUtils.isNotNull(shareHelper)) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
