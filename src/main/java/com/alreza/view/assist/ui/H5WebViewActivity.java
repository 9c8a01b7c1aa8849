/*
 * Displays a web page in a WebView, taken from either a plain URL or a Banner passed as an extra.
 * initViews reads the extras. When bit 0 of the banner's se is set, it shows a share button and
 * asks ShareDetailPresenter for share data by si; that data arrives in setPageInfo. Tapping share
 * builds a link from the stored Config and adds user or common parameters according to se bits 1
 * and 2. initListeners configures the WebView, keeps navigation inside it except for weixin links,
 * loads the URL and keeps the title and progress bar updated.
 */
package com.alreza.view.assist.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.alreza.basics.b.ApiUrls;
import com.alreza.basics.ui.ShareTopWebViewActivity;
import com.alreza.dashen.R;
import com.alreza.bean.Banner;
import com.alreza.bean.Config;
import com.alreza.view.assist.api.ShareDetailPresenter;
import com.alreza.view.assist.contract.PageInfoView;

/**
 * H5 网页
 */
public class H5WebViewActivity extends ShareTopWebViewActivity implements PageInfoView {

    /**
     * Extra keys that startWithBanner and startWithUrl set and loadExtras reads.
     */
    public final static String EXTRA_URL = "URL";
    public final static String EXTRA_BANNER = "BANNER";

    /**
     * Empty until loadExtras runs; initListeners loads whatever it holds then.
     */
    private String url = "";

    private ProgressBar progressBar;

    private Banner banner;

    /**
     * Share data from the presenter; it stays null until setPageInfo runs, so a share tap before
     * then does nothing.
     */
    private Config pageInfo;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * Overridable factory; initViews casts getPresenter() to ShareDetailPresenter, so an override
     * must return that type or a subclass.
     */
    protected ShareDetailPresenter newPresenter() {
        return new ShareDetailPresenter();
    }

    public static void startWithBanner(Activity activity, Banner banner) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_BANNER, banner);
        ActivityUtils.startActivity(activity, H5WebViewActivity.class, bundle, false);
    }

    public static void startWithUrl(Activity activity, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        ActivityUtils.startActivity(activity, H5WebViewActivity.class, bundle, false);
    }

    public void loadExtras() {
        Bundle bundle = getIntent().getExtras();
        if (DataUtils.isNotNull(bundle)) {
            if (bundle.containsKey(EXTRA_URL)) {
                url = bundle.getString(EXTRA_URL);
            }
            // When both extras are present, the banner's link wins because it is read second.
            if (bundle.containsKey(EXTRA_BANNER)) {
                banner = (Banner) bundle.getSerializable(EXTRA_BANNER);
                url = banner.getRealLinkSrc();
            }
        }
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_user_agreement);
        }catch (Exception e){
            // If the layout cannot be set, the screen is closed through handleBackPressed.
            handleBackPressed(-1, null);
        }
    }

    @Override
    protected void initViews() {
        // Must run before the banner check below and before initListeners loads url.
        loadExtras();
        showLeftButton(R.drawable.nav_back);
        // se is a bit mask, and bit 0 enables sharing. With se = 5 (binary 101), bits 0 and 2 are
        // set, so the share button shows and only common parameters are added later.
        if (DataUtils.isNotNull(banner) && 1 == (banner.getSe() >> 0 & 1)) {
            showRightButton(R.drawable.icon_share);
            ((ShareDetailPresenter) getPresenter()).fetchShareDetail(banner.getSi());
        }
        progressBar = (ProgressBar) getViewById(R.id.progressbar);
        initWebView(R.id.wv_content);
    }

    @Override
    protected void onRightClick(View view) {
        if (DataUtils.isNotNull(pageInfo) && DataUtils.isNotNull(banner)) {
            String shareLink = pageInfo.getAsl();
            // Bit 1 adds user parameters and bit 2 adds common ones; se = 7 applies both, in that
            // order.
            if (1 == (banner.getSe() >> 1 & 1)) {
                shareLink = ApiUrls.appendUserParams(shareLink);
            }
            if (1 == (banner.getSe() >> 2 & 1)) {
                shareLink = ApiUrls.appendCommonParams(shareLink);
            }
            // The final argument 2 goes to the base class's share dialog; InviteActivity passes 1.
            showShareDialog(shareLink, pageInfo.getAst(), pageInfo.getAsc(), pageInfo.getAsi(), 2);
        }
    }

    @Override
    public void setPageInfo(Config config) {
        this.pageInfo = config;
    }

    @Override
    protected void initListeners() {
        // DOM storage and database support are enabled before the first loadUrl below.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // WeChat links are handed to an external app, everything else stays in the web view
                if (!url.startsWith("weixin")) {
                    // Every URL that does not start with weixin is loaded in this same WebView
                    // instead of leaving the app.
                    webView.loadUrl(url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                        // WeChat is not installed
                    }
                }
                // Returns true in both branches, so the WebView never performs the default load
                // itself.
                return true;
            }
        });
        // Loads the url set by loadExtras, which is an empty string when no extra was given.
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Each page title becomes the screen title as it arrives.
                showTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    if (DataUtils.isNotNull(progressBar)) {
                        // At 100 the bar is hidden; any lower value makes it visible again, so the
                        // next page load shows it.
                        if (newProgress == 100) {
                            progressBar.setVisibility(View.GONE);
                        } else {
                            if (View.GONE == progressBar.getVisibility()) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            progressBar.setProgress(newProgress);
                        }
                    }
                }catch(Exception e){
                    // progress updates are best effort
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
