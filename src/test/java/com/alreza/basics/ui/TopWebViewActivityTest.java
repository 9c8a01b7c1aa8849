/*
 * Tests TopWebViewActivity through WebScreen, a subclass that builds its layout in code: the
 * shared title bar include above a WebView with the id wv_content, and no presenter. The first
 * test covers the title bar, analytics page start and end, WebView settings, both title-bar
 * buttons, and how destroy detaches and clears the WebView. The second test shows the cache mode
 * switching with the active network and with Build.BRAND.
 */
package com.alreza.basics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.AppTest;
import com.alreza.dashen.R;
import com.core.lib.base.presenter.Presenter;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class TopWebViewActivityTest extends AppTest {

    /**
     * Robolectric instantiates activities reflectively, so the class is public and static with an
     * implicit no-argument constructor.
     */
    public static class WebScreen extends TopWebViewActivity {
        int rightClicks;

        @Override protected void initLayout(Bundle bundle) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            // Inflating the include into root supplies tv_title, ib_left and tv_right, which the
            // title calls and the clicks in the test rely on.
            getLayoutInflater().inflate(R.layout.include_title, root, true);
            WebView web = new WebView(this);
            // The id lets initWebView find this WebView.
            web.setId(R.id.wv_content);
            root.addView(web);
            setContentView(root);
        }

        @Override protected Presenter createPresenter() {
            return null;
        }

        @Override protected void initViews() {
            initWebView(R.id.wv_content);
            showTitle("Rules");
            showLeftButton(R.drawable.nav_back);
            showRightText("Share");
        }

        @Override protected void onRightClick(View view) {
            // The counter proves that tv_right reaches onRightClick exactly once per tap.
            rightClicks++;
        }
    }

    @Test
    public void webScreenShowsItsTitleBarTracksThePageAndLetsGoOfTheWebViewOnDestroy() {
        ActivityController<WebScreen> controller = Robolectric.buildActivity(WebScreen.class).setup();
        WebScreen screen = controller.get();
        assertEquals("Rules", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // MobclickAgent.calls records each call as its name and the activity's simple name.
        assertTrue(MobclickAgent.calls.contains("onPageStart:WebScreen"));
        WebView web = screen.webView;
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.LOAD_DEFAULT, web.getSettings().getCacheMode());
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals(1, screen.rightClicks);
        // The back button finishes the activity, but finishing alone runs no further lifecycle
        // here.
        screen.findViewById(R.id.ib_left).performClick();
        assertTrue(screen.isFinishing());
        // The controller drives pause, stop and destroy, which end the page for analytics and
        // release the WebView.
        controller.pause().stop().destroy();
        assertTrue(MobclickAgent.calls.contains("onPageEnd:WebScreen"));
        // On destroy the WebView is removed from its parent and the field is nulled.
        assertNull(web.getParent());
        assertNull(screen.webView);
    }

    @Test
    public void cacheModeFollowsTheNetworkAndTheBrand() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back for the brand case.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the page must come from cache first.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WebScreen screen = Robolectric.buildActivity(WebScreen.class).setup().get();
        // Offline gives LOAD_CACHE_ELSE_NETWORK.
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, screen.webView.getSettings().getCacheMode());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        String brand = Build.BRAND;
        // Build.BRAND is final, so it is overwritten by reflection and restored in finally for
        // later tests.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "OPPO");
        try {
            screen = Robolectric.buildActivity(WebScreen.class).setup().get();
            // Online with that brand gives LOAD_NO_CACHE instead of LOAD_DEFAULT.
            assertEquals(WebSettings.LOAD_NO_CACHE, screen.webView.getSettings().getCacheMode());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        }
    }
}
