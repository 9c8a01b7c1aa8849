/*
 * Checks that LinkRouter.openLink turns a banner, or a bare link type with a link string, into an
 * activity start, a toast or nothing. Every call starts from a plain host activity, and opened()
 * pops the intent that host started, so each assertion consumes one intent in call order.
 * StartTour.freshStart runs on both sides of each test.
 */
package com.alreza.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alreza.AppTest;
import com.alreza.StartTour;
import com.alreza.app.AppSettings;
import com.alreza.bean.AccountBinding;
import com.alreza.bean.Banner;
import com.alreza.dashen.R;
import com.alreza.view.assist.ui.H5WebViewActivity;
import com.alreza.view.assist.ui.InviteActivity;
import com.alreza.view.assist.ui.UserAgreementActivity;
import com.alreza.view.user.information.ui.LoginActivity;
import com.alreza.view.user.information.ui.SignInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LinkRouterTest extends AppTest {
    private Activity host;

    /** Leaves no screen running nor flag set for the next test (static state outlives a test here). */
    @After
    public void tearDown() {
        StartTour.freshStart();
    }

    @Before
    public void setUp() {
        StartTour.freshStart();
        // Its shadow records what LinkRouter starts from it, which opened() reads back.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sets only the link type (setLt) and the link string (setLs), the two fields these tests
     * vary.
     */
    private static Banner banner(int type, String link) {
        Banner banner = new Banner();
        banner.setLt(type);
        banner.setLs(link);
        return banner;
    }

    /**
     * getNextStartedActivity removes what it returns, so it yields null once nothing more was
     * started; the assertNull checks rely on that.
     */
    private Intent opened() {
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void pagesOpenByLinkType() {
        // Type 1 goes to UserAgreementActivity from either overload, and the link travels as the
        // URL extra.
        LinkRouter.openLink(banner(1, "https://example.org/agreement"), host);
        Intent page = opened();
        assertEquals(UserAgreementActivity.class.getName(), page.getComponent().getClassName());
        LinkRouter.openLink(1, "https://example.org/help", host);
        assertEquals("https://example.org/help", opened().getStringExtra("URL"));

        LinkRouter.openLink(banner(2, "https://example.org/news"), host);
        page = opened();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.org/news", page.getDataString());

        // Type 8 opens H5WebViewActivity from either overload, again carrying the link as URL.
        LinkRouter.openLink(banner(8, "https://example.org/event"), host);
        assertEquals(H5WebViewActivity.class.getName(), opened().getComponent().getClassName());
        LinkRouter.openLink(8, "https://example.org/event", host);
        page = opened();
        assertEquals(H5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.org/event", page.getStringExtra("URL"));

        // Type 3 is not routed: no intent is started, so opened() is null.
        LinkRouter.openLink(3, "https://example.org/other", host);
        assertNull(opened());
    }

    @Test
    public void inviteAndBindingLinksDependOnTheUserType() {
        // With user type 1, link type 5 opens InviteActivity, while type 4 only shows the
        // you_has_code toast.
        AppSettings.setUserType(1);
        LinkRouter.openLink(banner(5, ""), host);
        assertEquals(InviteActivity.class.getName(), opened().getComponent().getClassName());
        LinkRouter.openLink(banner(4, ""), host);
        assertEquals(host.getString(R.string.you_has_code), ShadowToast.getTextOfLatestToast());
        assertNull(opened());

        // With user type 4 both link types open LoginActivity; only type 5 sets BINDING to true.
        AppSettings.setUserType(4);
        LinkRouter.openLink(banner(4, ""), host);
        assertEquals(LoginActivity.class.getName(), opened().getComponent().getClassName());
        LinkRouter.openLink(banner(5, ""), host);
        Intent binding = opened();
        assertEquals(LoginActivity.class.getName(), binding.getComponent().getClassName());
        assertEquals(true, binding.getBooleanExtra("BINDING", false));
    }

    @Test
    public void signInLinkReloadsTheSignInScreenOnly() {
        // A stored token lets SignInActivity ask App/CheckDetail on creation; await waits for that
        // asynchronous request before the count is used.
        AccountBinding token = new AccountBinding();
        token.setTokenType("Bearer");
        token.setAccessToken("t-1");
        AppSettings.setTokenData(token);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        await("sign-in record asked", () -> backend.callsTo("App/CheckDetail").size() == 1);
        // Type 6 with the sign-in screen as context makes it ask again, so the count reaches 2;
        // from the plain host the same link starts nothing.
        LinkRouter.openLink(banner(6, ""), signIn);
        await("asked again", () -> backend.callsTo("App/CheckDetail").size() == 2);

        LinkRouter.openLink(banner(6, ""), host);
        assertNull(opened());
    }
}
