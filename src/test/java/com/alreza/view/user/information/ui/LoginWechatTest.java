/*
 * Checks the WeChat choice in the sign-in dialog that LoginActivity shows, using static counters
 * on UMShareAPI to see whether an auth request went out and for which platform. Each case reads
 * the toast the choice ends in: the failure, the missing-app message, the cancel message, or a
 * failed binding through OauthManager.
 */
package com.alreza.view.user.information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;

import com.alreza.AppTest;
import com.alreza.common.dialog.LoginSelectDialog;
import com.alreza.dashen.R;
import com.core.lib.share.platform.OauthManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginWechatTest extends AppTest {

    /**
     * Registers the com.tencent.mm package with Robolectric's package manager; Robolectric resets
     * it between tests, so the second test starts without WeChat.
     */
    private static void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Opens the login screen and picks WeChat in its sign-in choice; answers the toast that follows. */
    private static String chooseWechat() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof LoginSelectDialog);
        // The toast count is taken before the tap, so the wait ends only on a new toast and not on
        // one left from an earlier step.
        int toasts = ShadowToast.shownToastCount();
        choice.findViewById(R.id.btn_wechat).performClick();
        assertFalse(choice.isShowing());
        await("sign-in answer", () -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void wechatChoiceAsksWechatToSignInAndShowsTheFailure() {
        installWechat();
        int requests = UMShareAPI.authRequests;
        // With WeChat installed, exactly one auth request goes out, aimed at SHARE_MEDIA.WEIXIN,
        // and its failure is toasted.
        assertEquals("授权失败", chooseWechat());
        assertEquals(requests + 1, UMShareAPI.authRequests);
        assertEquals(SHARE_MEDIA.WEIXIN, UMShareAPI.lastAuthPlatform);
    }

    @Test
    public void missingWechatCancelAndBindingFailureShowTheirMessages() {
        int requests = UMShareAPI.authRequests;
        // Without WeChat, the missing-app toast shows and the request count is unchanged.
        assertEquals("您还没有安装微信", chooseWechat());
        assertEquals(requests, UMShareAPI.authRequests);

        installWechat();
        // With cancelNext set, the same choice ends in the cancel toast instead.
        UMShareAPI.cancelNext = true;
        assertEquals("授权取消", chooseWechat());

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // authorize(true) on an OauthManager built with a null second argument is expected to end
        // in the binding-failure toast.
        new OauthManager(screen, null).authorize(true);
        await("binding answer", () -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
