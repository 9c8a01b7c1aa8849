package com.core.lib.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Turns automatic image loading on once a page has finished, for WebViews that start with it off
 * (BaseWebViewActivity does so below KITKAT), so text shows first and images follow.
 */
public class ImageLoadWebViewClient extends WebViewClient {

    private WebView webView;

    public ImageLoadWebViewClient(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!webView.getSettings().getLoadsImagesAutomatically()) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }
    }
}
