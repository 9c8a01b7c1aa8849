/*
 * Shows the confirmation after a recharge payment. start() packs the recharge item, a channel flag
 * and an amount to show into the extras, and loadExtras() reads them back by the same keys.
 * initListeners() fills the time and channel rows, adds the bought coins to the cached user
 * balance, then shows the balance, the coin count and the amount paid. The recreated flag must be
 * set in initLayout() before initListeners() reads it; otherwise a restored screen would credit
 * the same purchase a second time.
 */
package com.alreza.view.user.paypal.ui;

import android.app.Activity;
import android.os.Bundle;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.core.lib.util.DateUtils;
import com.alreza.app.AppSettings;
import com.alreza.basics.ui.TopCompatActivity;
import com.alreza.common.util.LogHelper;
import com.alreza.common.widget.PaySuccessCommonView;
import com.alreza.dashen.R;
import com.alreza.bean.RechargeItem;
import com.alreza.bean.UserInfo;
import com.alreza.event.RefundEvent;
import com.event.bus.EventBus;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 支付成功
 */
public class PaySuccessActivity extends TopCompatActivity {

    private RechargeItem bean;
    private boolean isAli;
    private double showMoney;
    /**
     * Set when the screen is re-created (e.g. rotated); the purchase was added to the balance already.
     */
    private boolean recreated;

    private final static String BEAN_KEY = "ERCHARGE_BEAN";
    private final static String ALI_KEY = "IS_AL";
    private final static String MONEY_KEY = "SHOW_MONEY";

    /**
     * Logs the result event with a channel-specific label before launching; isAli picks both that
     * label and, later, the payment row text.
     */
    public static void start(Activity activity, RechargeItem bean, boolean isAli, double showMoney) {
        LogHelper.logEventWithParam("60005", "Result", isAli ? "支付宝支付成功" : "微信支付成功");
        Bundle bundle = new Bundle();
        bundle.putSerializable(BEAN_KEY, bean);
        bundle.putBoolean(ALI_KEY, isAli);
        bundle.putDouble(MONEY_KEY, showMoney);
        ActivityUtils.startActivity(activity, PaySuccessActivity.class, bundle, false);
    }

    /**
     * Missing keys keep the defaults: bean null, isAli false, showMoney 0. A showMoney of 0 later
     * falls back to the item's cost.
     */
    private void loadExtras() {
        Bundle bundle = getIntent().getExtras();
        if (DataUtils.isNotNull(bundle)) {
            if (bundle.containsKey(BEAN_KEY)) bean = (RechargeItem) bundle.getSerializable(BEAN_KEY);
            if (bundle.containsKey(ALI_KEY)) isAli = bundle.getBoolean(ALI_KEY);
            showMoney = bundle.getDouble(MONEY_KEY, 0);
        }
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_success);
        // savedInstanceState is non-null only when the activity is rebuilt from saved state, which
        // is the case the single credit guards against.
        recreated = DataUtils.isNotNull(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.wechat_pay_succ);
        setLeftButton(R.drawable.nav_back);
        setRightTextRes(R.string.complete);
    }

    @Override
    protected void initListeners() {
        // Extras must be loaded here, before the rows below read isAli and bean.
        loadExtras();
        ((PaySuccessCommonView) findViewById(R.id.pcv_time)).setTitle(R.string.pay_time);
        ((PaySuccessCommonView) findViewById(R.id.pcv_time)).setTitleTwo(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        ((PaySuccessCommonView) findViewById(R.id.pcv_pay)).setTitle(R.string.pay_payment);
        ((PaySuccessCommonView) findViewById(R.id.pcv_pay)).setTitleTwo(isAli ? R.string.select_ali : R.string.select_pay_wechat);

        UserInfo userInfo = AppSettings.getUserData();

        // With no cached user or no recharge item, only the time and payment rows are filled, and
        // the balance stays unchanged.
        if (!DataUtils.isNotNull(userInfo) || !DataUtils.isNotNull(bean)) return;

        // Adds the bought coins plus the bonus to the cached balance, e.g. 100 + 60 + 10 = 170,
        // once: a re-created screen shows the balance already saved.
        if (!recreated) {
            userInfo.setCoin(userInfo.getCoin() + bean.getCoin() + bean.getSend());
            AppSettings.setUserData(userInfo);
            EventBus.getDefault().post(new RefundEvent());
        }

        ((PaySuccessCommonView) findViewById(R.id.pcv_cur)).setTitle(R.string.all_doll);
        ((PaySuccessCommonView) findViewById(R.id.pcv_cur)).setColoredTitleTwo(userInfo.getCoin() + "", R.color.record_fail);

        ((PaySuccessCommonView) findViewById(R.id.pcv_coin)).setTitle(R.string.pay_num);
        ((PaySuccessCommonView) findViewById(R.id.pcv_coin)).setTitleTwo(getString(R.string.pay_money_send, bean.getCoin(), bean.getRk()));

        ((PaySuccessCommonView) findViewById(R.id.pcv_money)).setTitle(R.string.pay_money);
        // "#.#" with FLOOR keeps at most one decimal, rounding down: 9.99 shows as "9.9" and 10.0
        // as "10".
        DecimalFormat df = new DecimalFormat("#.#");
        df.setRoundingMode(RoundingMode.FLOOR);
        ((PaySuccessCommonView) findViewById(R.id.pcv_money)).setTitleTwo(getString(R.string.show_money, df.format(0 == showMoney ? bean.getCost() : showMoney)));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the recharge item reference once the screen is gone.
        bean = null;
    }
}
