/*
 * Checks how the invite page builds and sends its share link. open installs a share config and a
 * user named Player, then builds the page. share shows a code, opens the share dialog, taps a
 * platform button and waits for a new toast as the sign that the share finished. The assertions
 * read the share library's recorded last share and share count, and the analytics event map. One
 * test calls ShareHelper.shareToList directly, with a callback that records the platform reported
 * as failed.
 */
package com.alreza.view.assist.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.alreza.AppTest;
import com.alreza.app.AppSettings;
import com.alreza.bean.Config;
import com.alreza.bean.UserInfo;
import com.alreza.common.util.ChannelHelper;
import com.alreza.dashen.R;
import com.core.lib.share.platform.ShareHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InviteShareTest extends AppTest {

    /**
     * The first test shows isl as the link base, ist as the title, isc as the description and isi
     * as the thumbnail.
     */
    private InviteActivity open() {
        Config config = new Config();
        config.setIsl("https://share.example/invite");
        config.setIst("Come and play");
        config.setIsc("Catch a doll with me");
        config.setIsi(backend.url() + "/img/icon");
        AppSettings.setShare(config);
        UserInfo user = new UserInfo();
        user.setName("Player");
        AppSettings.setUserData(user);
        return Robolectric.buildActivity(InviteActivity.class).setup().get();
    }

    private void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Shows the code, taps share, then the given platform in the share dialog. */
    private void share(InviteActivity activity, String code, int platformButton) {
        // Counting toasts first lets the wait notice a toast caused by this share, even when its
        // text matches an earlier one.
        int toasts = ShadowToast.shownToastCount();
        // Shows the code directly, without loading it from the server.
        activity.showInviteCode(code);
        activity.findViewById(R.id.btn_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(platformButton).performClick();
        await("share toast", () -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void sharesTheInviteLinkAndASecondShareCarriesItsOwnCode() {
        installWechat();
        InviteActivity activity = open();
        share(activity, "AAA", R.id.tv_wechat);
        ShareAction.ShareRecord first = ShareAction.lastShare;
        assertEquals(SHARE_MEDIA.WEIXIN, first.platform);
        assertEquals("Come and play", first.title);
        assertEquals("Catch a doll with me", first.description);
        // The link is isl plus name, the shown code, pid 5 and the channel name.
        assertEquals("https://share.example/invite?name=Player&id=AAA&pid=5&c=" + ChannelHelper.getChannelName(), first.url);
        assertEquals(backend.url() + "/img/icon", first.thumb);
        // the stand-in cannot reach WeChat: the share ends in failure
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // The failed share is also recorded as an analytics event under the Result key.
        assertEquals("\u5206\u4eab\u5fae\u4fe1\u597d\u53cb\u5931\u8d25", MobclickAgent.lastEventMap.get("Result"));

        // A second share on the same page must carry the newly shown code BBB, not AAA.
        share(activity, "BBB", R.id.tv_wechat_friend);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.lastShare.platform);
        assertEquals("https://share.example/invite?name=Player&id=BBB&pid=5&c=" + ChannelHelper.getChannelName(), ShareAction.lastShare.url);
    }

    @Test
    public void withoutWechatNothingIsShared() {
        // No package is installed here, so the app sees no client to share to.
        InviteActivity activity = open();
        int shares = ShareAction.shareCount;
        share(activity, "AAA", R.id.tv_wechat);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        // An unchanged share count shows the refusal came before the share library was called.
        assertEquals(shares, ShareAction.shareCount);
    }

    @Test
    public void shareToListSharesThroughThePickerAndReportsTheOutcome() {
        InviteActivity activity = open();
        // A one-element array lets the anonymous callback store the platform that the await lambda
        // reads.
        final SHARE_MEDIA[] failed = {null};
        new ShareHelper(activity, new ShareHelper.ShareCallback() {
            @Override
            public void onShareSuccess(SHARE_MEDIA type) {
            }

            @Override
            public void onShareFailure(SHARE_MEDIA type) {
                failed[0] = type;
            }
        }).shareToList("https://share.example/p", "Text", "Title", backend.url() + "/img/icon",
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN);
        await("share outcome", () -> failed[0] != null);
        // WEIXIN_CIRCLE, the first platform in the list, is the one reported as failed.
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, failed[0]);
        assertEquals("Title", ShareAction.lastShare.title);
        assertEquals("Text", ShareAction.lastShare.description);
        assertEquals("https://share.example/p", ShareAction.lastShare.url);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
