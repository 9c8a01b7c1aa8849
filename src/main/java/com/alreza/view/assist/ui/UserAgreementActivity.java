/*
 * Web page screen that opens the user agreement by default, or a URL or banner link passed in the
 * extras, inside the inherited WebView. Bit flags on the banner decide whether a share button
 * appears and how the shared link is decorated; the share details arrive later through
 * setPageInfo. The stored access token is attached as an Authorization header only for pages on
 * the agreement URL's scheme and host. A link that matches the home markers posts a BackEvent and
 * closes the screen instead of loading.
 */
package com.alreza.view.assist.ui;

import android.app.Activity;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.core.lib.util.DensityUtil;
import com.alreza.app.AppSettings;
import com.alreza.basics.b.ApiUrls;
import com.alreza.basics.ui.ShareTopWebViewActivity;
import com.alreza.bean.AccountBinding;
import com.alreza.bean.Banner;
import com.alreza.bean.Config;
import com.alreza.dashen.R;
import com.alreza.event.BackEvent;
import com.alreza.view.assist.api.ShareDetailPresenter;
import com.alreza.view.assist.contract.PageInfoView;

import java.util.HashMap;
import java.util.Map;

public class UserAgreementActivity extends ShareTopWebViewActivity implements PageInfoView {
	public static void start(Activity context) {
		ActivityUtils.startActivity(context, UserAgreementActivity.class, null, false);
	}

	public static void startWithBanner(Activity context, Banner banner) {
		Bundle bundle = new Bundle();

		bundle.putSerializable(BANNER_KEY, banner);

		ActivityUtils.startActivity(context, UserAgreementActivity.class, bundle, false);
	}

	public static void startWithUrl(Activity context, String url) {
		Bundle bundle = new Bundle();

		bundle.putString(URL_KEY, url);
		ActivityUtils.startActivity(context, UserAgreementActivity.class, bundle, false);
	}

	public static final String URL_KEY = "URL";
	public static final String BANNER_KEY = "BANNER";
	/**
	 * These are resolved from string resources once, when the class is initialised.
	 */
	public static final String newBeeTipsUrl = DensityUtil.getString(R.string.new_bee_tips_url);
	public static final String hiVoucherUrl = DensityUtil.getString(R.string.hi_voucher_url);
	public static final String newBeeTipsCheckUrl = DensityUtil.getString(R.string.new_bee_tips_check_url);

	@Override
	protected Presenter createPresenter() {
		return newShareDetailPresenter();
	}

	/**
	 * Default page, replaced in readIntentExtras when the extras carry a URL or a banner.
	 */
	private String pageUrl = DensityUtil.getString(R.string.user_agreement_url);
	/**
	 * Set once a home link is intercepted, so back handling closes the screen instead of stepping
	 * back through web history.
	 */
	private boolean redirectedHome = false;
	private Config pageInfo;
	private Banner banner;
	private ProgressBar progressBar;

	public void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();

		if (DataUtils.isNotNull(bundle)) {
			// When both keys are present the banner wins because it is read second, and its link
			// gets the common parameters appended.
			if (bundle.containsKey(URL_KEY)) {
				pageUrl = bundle.getString(URL_KEY);
			}
			if (bundle.containsKey(BANNER_KEY)) {
				banner = (Banner) bundle.getSerializable(BANNER_KEY);
				pageUrl = ApiUrls.appendCommonParams(banner.getRealLinkSrc());
			}
		}
	}

	@Override
	protected void initLayout(Bundle savedInstance) {
		try {
			setContentView(R.layout.activity_user_agreement);
		} catch (Exception e) {
          handleBackPressed(RESULT_OK,null);
		}
	}

	@Override
	protected void initViews() {
		readIntentExtras();
		showLeftButton(R.drawable.nav_back);
		// Bit 0 of the banner's se flags turns on sharing. For example, se = 5 (binary 101) has
		// bit 0 set, so the share button shows and the share details are fetched.
		if (DataUtils.isNotNull(banner) && 1 == ((banner.getSe() >> 0) & 1)) {
			showRightButton(R.drawable.icon_share);

			((ShareDetailPresenter) getPresenter()).fetchShareDetail(banner.getSi());
		}

		//进度条
		progressBar = (ProgressBar) getViewById(R.id.progressbar);
		initWebView(R.id.wv_content);
	}

	@Override
	protected void onRightClick(View view) {
		// Sharing does nothing until setPageInfo has delivered the details and a banner is
		// present.
		if (DataUtils.isNotNull(pageInfo) && DataUtils.isNotNull(banner)) {
			String url = pageInfo.getAsl();

			// Bits 1 and 2 add user and common parameters to the share link. With se = 5, bit 1 is
			// 0 and bit 2 is 1, so only the common parameters are appended.
			if (1 == ((banner.getSe() >> 1) & 1)) {
				url = ApiUrls.appendUserParams(url);
			}

			if (1 == ((banner.getSe() >> 2) & 1)) {
				url = ApiUrls.appendCommonParams(url);
			}

			showShareDialog(url, pageInfo.getAst(), pageInfo.getAsc(), pageInfo.getAsi(), 2);
		}
	}

	@Override
	public void setPageInfo(Config info) {
		pageInfo = info;
	}

	@Override
	protected void initListeners() {
		// The agreement and Weibo pages get fixed titles; every other page takes the web page
		// title in onReceivedTitle.
		if (pageUrl.equals(getString(R.string.user_agreement_url))) {
			showTitleRes(R.string.user_agreement);
		}
		if (pageUrl.contains("weibo.com")) {
			showTitleRes(R.string.top_weibo);
		}

		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);

		Map<String, String> headerList = new HashMap<>();

		AccountBinding account = AppSettings.getTokenData();
		Uri ownPages = Uri.parse(getString(R.string.user_agreement_url));
		Uri page = Uri.parse(pageUrl);

		// The token goes only to the app's own pages, never to a banner's or link's other host
		if (DataUtils.isNotNull(account) && ownPages.getScheme().equals(page.getScheme()) && ownPages.getHost().equals(page.getHost())) {
			// The header value joins the token type and access token with a space; for example,
			// type Bearer and token abc give "Bearer abc".
			headerList.put("Authorization", account.getTokenType() + " " + account.getAccessToken());
		}

		if (Build.VERSION.SDK_INT >= 21) {
			// From API 21, mixed content is blocked, so an HTTPS page cannot load HTTP resources.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AgreementWebViewClient());
		webView.loadUrl(pageUrl, headerList);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (!pageUrl.equals(getString(R.string.user_agreement_url)) && !pageUrl.contains("weibo.com")) {
					showTitle(title);
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				try {
					if (DataUtils.isNotNull(progressBar)) {
						// The bar hides at 100 and reappears with the new value for any lower
						// progress, so a later navigation brings it back.
						if (100 == newProgress) {
							progressBar.setVisibility(View.GONE);
						} else {
							if (View.GONE == progressBar.getVisibility()) {
								progressBar.setVisibility(View.VISIBLE);
							}
							progressBar.setProgress(newProgress);
						}
					}
				} catch (Exception ignore) {
				}

				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/**
	 * Kept separate from createPresenter so a subclass can supply another ShareDetailPresenter.
	 */
	protected ShareDetailPresenter newShareDetailPresenter() {
		return new ShareDetailPresenter();
	}

	@Override
	public void handleBackPressed(int resultCode, KeyEvent event) {
		// Steps back in web history only when there is an earlier entry and no home redirect has
		// happened; otherwise the inherited handler closes the screen.
		if (!redirectedHome && webView.canGoBack() && 0 < webView.copyBackForwardList().getCurrentIndex()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
		} else {
			super.handleBackPressed(resultCode, event);
		}
	}

	private class AgreementWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A link containing both marker strings is treated as a request to return home with a
			// segment id.
			if (url.contains("examplebrand") && url.contains("home")) {
				int directTo = -100;

				try {
					// Parses everything after segmentid= to the end of the URL. For example,
					// home?segmentid=3 gives 3, while segmentid=3&x=1 fails to parse and keeps the
					// -100 sentinel, so that link loads normally.
					directTo = Integer.valueOf(url.substring(url.indexOf("segmentid=") + "segmentid=".length()));
				} catch (Exception ignored) {

				}

				if (-100 != directTo) {
					com.event.bus.EventBus.getDefault().post(new BackEvent(directTo));

					redirectedHome = true;

					handleBackPressed(RESULT_OK, null);

					// Returning true stops the WebView from loading the link once the screen is
					// closing.
					return true;
				}
			}

			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
			// Every SSL error cancels the request instead of continuing the load.
			sslErrorHandler.cancel();
		}

	}
}
