/*
 * Static success screen shown after a delivery application succeeds; it only sets the title,
 * buttons, icon and tip texts.
 */
package com.alreza.view.user.order.ui;

import android.app.Activity;
import android.os.Bundle;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.alreza.basics.ui.TopCompatActivity;
import com.alreza.dashen.R;

/**
 * 申请发货成功页面
 */
public class ApplySuccessActivity extends TopCompatActivity {

    public static void start(Activity activity) {
        ActivityUtils.startActivity(activity, ApplySuccessActivity.class, null, false);
    }

    @Override
    protected Presenter createPresenter() {
        // The screen loads nothing, so it has no presenter.
        return null;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_apply_success);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.apply_delivery_detail_success);
        setLeftButton(R.drawable.nav_back);
        setRightTextRes(R.string.complete);
        // The loading icon is hidden and the complete layout shown, so the final result is
        // displayed at once.
        hideLoadingIcon();
        showCompleteLayout();
        setTipRes(R.string.apply_ing_wait);
        setCompleteIcon(R.drawable.apply_success);
        setCompleteTipRes(R.string.go_hold_the_doll_apply_success);
    }


}
