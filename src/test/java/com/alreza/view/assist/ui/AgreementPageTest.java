/*
 * Checks UserAgreementActivity and H5WebViewActivity: a banner marked for sharing gets a share
 * button whose texts come from Config/ShareDetail, the Authorization header goes only with the
 * app's own pages while mixed content is refused, and a WeChat link the device cannot open leaves
 * the page running. Each test signs in through UserCentreTest.signIn, whose token the header check
 * expects.
 */
package com.alreza.view.assist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alreza.AppTest;
import com.alreza.bean.Banner;
import com.alreza.common.dialog.ShareDialog;
import com.alreza.dashen.R;
import com.alreza.view.user.information.ui.UserCentreTest;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AgreementPageTest extends AppTest {

    @Before
    public void setUp() {
        UserCentreTest.signIn();
    }

    @Test
    public void aBannerAskingForSharingGetsTheShareButtonWithItsPagesTexts() {
        // The WeChat package is installed in the shadow package manager before its share option is
        // tapped.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Banner banner = new Banner();
        banner.setLt(1);
        banner.setLs(backend.url() + "/news");
        // se = 1 makes the share button show; si = 7 goes out as id in Config/ShareDetail and
        // comes back as the Activity 7 title and the /activity/7 URL.
        banner.setSe(1);
        banner.setSi(7);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAgreementActivity.class)
                .putExtra(UserAgreementActivity.BANNER_KEY, banner);
        UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ib_right).getVisibility());
        // The button is tapped on every poll until a ShareDialog is the latest dialog, so taps
        // made before the share texts load only delay the check.
        await("share texts loaded", () -> {
            page.findViewById(R.id.ib_right).performClick();
            return ShadowDialog.getLatestDialog() instanceof ShareDialog;
        });
        assertEquals(7, backend.callsTo("Config/ShareDetail").get(0).json().getIntValue("id"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat).performClick();
        await("shared", () -> ShareAction.lastShare != null && "Activity 7".equals(ShareAction.lastShare.title));
        assertEquals(backend.url() + "/activity/7", ShareAction.lastShare.url);

        // Without extras the page hides the share button and uses the user_agreement title.
        UserAgreementActivity plain = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        assertTrue(plain.findViewById(R.id.ib_right).getVisibility() != View.VISIBLE);
        assertEquals(plain.getString(R.string.user_agreement), ((TextView) plain.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theTokenGoesToTheAppsOwnPagesOnlyAndNoPlainContentLoads() {
        WebView own = (WebView) Robolectric.buildActivity(UserAgreementActivity.class).setup().get().findViewById(R.id.wv_content);
        // Without extras the app's own page gets Bearer t-user, built from the signed-in token.
        assertEquals("Bearer t-user", shadowOf(own).getLastAdditionalHttpHeaders().get("Authorization"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, own.getSettings().getMixedContentMode());

        // A foreign URL is loaded as given but with no Authorization header.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAgreementActivity.class)
                .putExtra(UserAgreementActivity.URL_KEY, "https://weibo.com/clawgame");
        WebView other = (WebView) Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get().findViewById(R.id.wv_content);
        assertEquals("https://weibo.com/clawgame", shadowOf(other).getLastLoadedUrl());
        assertFalse(shadowOf(other).getLastAdditionalHttpHeaders().containsKey("Authorization"));
    }

    @Test
    public void aWeChatLinkWithoutWeChatLeavesTheWebPageOpen() {
        // checkActivities(true) makes starting an intent that nothing resolves throw, so a weixin:
        // link with no app to handle it fails instead of being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5WebViewActivity.class)
                .putExtra(H5WebViewActivity.EXTRA_URL, backend.url() + "/news");
        H5WebViewActivity page = Robolectric.buildActivity(H5WebViewActivity.class, intent).setup().get();
        WebView view = (WebView) page.findViewById(R.id.wv_content);
        // true means the WebView does not load the link itself; the page not finishing shows the
        // failed start left it open.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=1"));
        assertFalse(page.isFinishing());
    }
}
