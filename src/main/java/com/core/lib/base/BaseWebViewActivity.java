/*
 * Adds a public WebView field to the AppCompat MVP base. initWebView binds it by id and configures
 * caching, images, zoom, scripts and clients. onKeyDown routes back presses while the page has
 * history, and onDestroy tears the view down after the base cleanup.
 */
package com.core.lib.base;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.annotation.IdRes;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.core.lib.base.presenter.MvpView;
import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.DataUtils;
import com.core.lib.util.DeviceUtils;
import com.core.lib.util.NetworkUtils;

/**
 * ====================================================
 * 类的描述    封装具有WebView的Activity
 * ====================================================
 */
public abstract class BaseWebViewActivity<V extends MvpView, P extends Presenter> extends BaseCompatActivity<V, P> {

    private static final String TAG = BaseWebViewActivity.class.getSimpleName();
    public WebView webView;

    /**
     * 基本WebView配置
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(@IdRes int resId) {
        // Must run after the layout is set. The id must name a WebView or the cast throws, and a
        // missing id leads to NullPointerException at getSettings.
        webView = (WebView) findViewById(resId);
        // 根据网络状态设置缓存模式
        if (NetworkUtils.isNetworkAvailable()) {
            // With a network, devices that match one brand skip the cache entirely and others use
            // normal caching; offline, cached content is preferred even when it is stale.
            if (DeviceUtils.matchesBrand("OPPO")) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            }
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // Images load automatically only on API 19 and above.
        webView.getSettings().setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        webView.getSettings().setSupportZoom(false); //支持缩放，默认为true。（API level 3 以上生效 ）
        webView.getSettings().setBuiltInZoomControls(false); //默认false. 是否使用内置的变焦机制. (API level 3 以上生效)
        /*此方法接受一个布尔值，并确定WebView是否能使用JavaScript.*/
        webView.getSettings().setJavaScriptEnabled(true);
        /*获取或设置WebView能否加载图片资源。正常显示页面，设置true 不显示图片*/
        webView.getSettings().setBlockNetworkImage(false);

        // 滚动条保持在内容之内，不需要空一部分.
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // WebChromeClient：辅助WebView处理Javascript对话框，网站图标，网站标题等等
        webView.setWebChromeClient(new AlertWebChromeClient(this));
        // WebViewClient：帮助WebView去处理一些页面控制和请求通知
        webView.setWebViewClient(new ImageLoadWebViewClient(webView));
    }

    /**
     * 返回上级操作
     *
     * @param keyCode 按键编码
     * @param event   事件
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean handled;
        // Unlike the base, any back event while the WebView can go back, including key repeats,
        // goes to handleBackPressed with -1 and a null event.
        if (DataUtils.isNotNull(webView) && webView.canGoBack() && KeyEvent.KEYCODE_BACK == keyCode) {
            handleBackPressed(-1, null);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DataUtils.isNotNull(webView)) {
            // Child views and the parent link are removed before destroy, since the platform
            // expects a WebView to be out of the view hierarchy when it is destroyed; the cast
            // assumes a ViewGroup parent.
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }

    }
}
