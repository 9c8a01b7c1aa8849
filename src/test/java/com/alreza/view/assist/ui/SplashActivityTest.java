/*
 * Tests the splash screen. It asks the backend for a promotional ad and shows it. It reports the
 * ad being shown and clicked through App/PL with an optype. It then opens login or home, depending
 * on whether a token is stored, after a skip or a countdown. holdCountdown stretches the countdown
 * through reflection so that taps in a test always come first.
 */
package com.alreza.view.assist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.alreza.AppTest;
import com.alreza.StartTour;
import com.alreza.app.AppSettings;
import com.alreza.bean.AccountBinding;
import com.alreza.dashen.R;
import com.alreza.view.home.ui.MainActivity;
import com.alreza.view.user.information.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

public class SplashActivityTest extends AppTest {

    /** Leaves no screen running nor flag set for the next test (static state outlives a test here). */
    @After
    public void tearDown() {
        StartTour.freshStart();
    }

    @Before
    public void setUp() {
        StartTour.freshStart();
    }

    /**
     * Scans every App/PL request for the given optype; the tests use 2 for the ad being shown and
     * 1 for a click on it.
     */
    private static boolean reported(int optype) {
        for (BackendServer.Call call : backend.callsTo("App/PL")) {
            if (call.json().getIntValue("optype") == optype) {
                return true;
            }
        }
        return false;
    }

    /** A countdown that outlasts the test: a tap made after awaiting the ad comes before it, however slow the machine. */
    private static void holdCountdown() {
        // Integer.MAX_VALUE ms is about 24.8 days. Each test sets it before building the screen.
        ReflectionHelpers.setStaticField(SplashActivity.class, "splashDelayMillis", Integer.MAX_VALUE);
    }

    @Test
    public void showsTheAdAndSkipWithoutTokenOpensLogin() {
        holdCountdown();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await("ad shown", () -> ((ImageView) splash.findViewById(R.id.iv_splash)).getDrawable() != null);
        // The promote request names the app by its bundle id.
        assertEquals("com.alreza.dashen", backend.callsTo("App/ISPromote").get(0).json()
                .getJSONObject("app").getString("bundle"));
        await("ad shown reported", () -> reported(2));

        // With no stored token, skipping opens login.
        splash.findViewById(R.id.tv_skip).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tapOnTheAdOpensItsLinkAndReportsTheClick() {
        holdCountdown();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await("ad shown reported", () -> reported(2));
        splash.findViewById(R.id.iv_splash).performClick();
        // the promote answer has link type 8: the in-app page
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(H5WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The URL extra carries the backend's promote link.
        assertEquals(backend.url() + "/promote", next.getStringExtra("URL"));
        await("ad click reported", () -> reported(1));
    }

    @Test
    public void storedTokenLoadsTheUserAndTheCountdownOpensHomeClosingTheSplash() {
        // A stored token makes the splash load the user with it instead of heading for login.
        AccountBinding token = new AccountBinding();
        token.setTokenType("Bearer");
        token.setAccessToken("t-1");
        AppSettings.setTokenData(token);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await("user loaded", () -> AppSettings.getUserData() != null);
        assertEquals("Player", AppSettings.getUserData().getName());
        // The Authorization header is the token type and access token joined by a space.
        assertEquals("Bearer t-1", backend.callsTo("User/Info").get(0).authorization);
        await("share texts loaded", () -> AppSettings.getShare() != null);

        // no tap: the 5 s countdown moves on by itself
        await("home opened", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        await("splash closed by the OrderEvent", splash::isFinishing);
        assertTrue(splash.isFinishing());
    }
}
