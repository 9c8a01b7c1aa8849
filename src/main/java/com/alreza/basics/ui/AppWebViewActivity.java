/*
 * Gives WebView-based pages the same page tracking as AppBaseCompatActivity: onResume starts and
 * onPause ends a tracking page in StatService and MobclickAgent, keyed by package name and simple
 * class name. Both calls are gated by isPageTracked, which subclasses override to opt out, and it
 * must return the same value at both points.
 */
package com.alreza.basics.ui;

import com.core.lib.base.BaseWebViewActivity;
import com.core.lib.base.presenter.MvpView;
import com.core.lib.base.presenter.Presenter;
import com.tencent.wxop.stat.StatService;
import com.umeng.analytics.MobclickAgent;

public abstract class AppWebViewActivity<V extends MvpView, P extends Presenter> extends BaseWebViewActivity<V, P> {

    @Override
    protected void onResume() {
        super.onResume();

        if (isPageTracked()) {
            StatService.onResume(this);
            StatService.trackBeginPage(this, getPackageName());
            MobclickAgent.onResume(this);
            MobclickAgent.onPageStart(getClass().getSimpleName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (isPageTracked()) {
            StatService.onPause(this);
            StatService.trackEndPage(this, getPackageName());
            MobclickAgent.onPause(this);
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        }
    }

    protected boolean isPageTracked() {
        return true;
    }

}
