/*
 * Lets the user exchange points. The caller passes Metrics whose tep becomes the displayed
 * balance, and the rate text comes from AppConfig epc and egc. Typing text enables the exchange
 * button. A tap runs exchange(), which parses the input and requires a multiple of epc. It then
 * calls confirmExchange(), which requires the amount not to exceed the balance before
 * PointExchangePresenter sends the raw input text. A successful response shows a dialog and
 * subtracts the amount locally, and an error shows a toast. The screen is opened for a result with
 * REQUEST_CODE.
 */
package com.alreza.view.assist.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.core.lib.util.ToastUtil;
import com.alreza.app.AppSettings;
import com.alreza.basics.b.HttpResponse;
import com.alreza.basics.ui.TopCompatActivity;
import com.alreza.common.dialog.ExchangeSuccessDialog;
import com.alreza.common.util.LogHelper;
import com.alreza.dashen.R;
import com.alreza.bean.AppConfig;
import com.alreza.bean.Metrics;
import com.alreza.view.assist.api.PointExchangePresenter;
import com.alreza.view.assist.contract.IntegralExchangeView;

/**
 * 积分兑换
 */
public class IntegralExchangeDollActivity extends TopCompatActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, IntegralExchangeView {

    /**
     * Request code that open() passes to startActivityForResult.
     */
    public static final int REQUEST_CODE = 100;

    /**
     * Static, so the balance outlives this activity instance; if the next intent lacks Metrics,
     * the previous value is shown again.
     */
    private static int integral = 0;

    /**
     * Amount parsed by the last exchange(); -1 means the input could not be parsed.
     * showExchangeResult subtracts this value.
     */
    private int pointsToExchange = 0;

    private TextView myIntegral;

    private TextView exchangeButton;

    private EditText pointsInput;

    private TextView exchangeNote;

    /**
     * Loaded in initListeners; exchange() uses its epc as the divisor for the multiple check.
     */
    private AppConfig config;

    public static final String EXTRA_EXCHANGE_DOLL = "WELLATS";

    private ExchangeSuccessDialog resultDialog;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * Overridable factory; confirmExchange casts getPresenter() to PointExchangePresenter, so an
     * override must return that type or a subclass.
     */
    protected PointExchangePresenter newPresenter() {
        return new PointExchangePresenter();
    }

    public static void open(Activity activity, Metrics metrics) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_EXCHANGE_DOLL, metrics);
        ActivityUtils.startActivityForResult(activity, IntegralExchangeDollActivity.class, bundle, REQUEST_CODE);
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_integral_exchange_doll);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.integral_exchange);
        setLeftButton(R.drawable.nav_back);
        myIntegral = findViewById(R.id.integralLv).findViewById(R.id.my_integral);
        exchangeNote = findViewById(R.id.integralLv).findViewById(R.id.exchange_note);
        exchangeButton = (TextView) findViewById(R.id.TvExchange);
        exchangeNote.setVisibility(View.VISIBLE);
        pointsInput = (EditText) findViewById(R.id.TvInputDolls);
    }

    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        // Without the extra, or with null Metrics, integral keeps its previous static value.
        if (DataUtils.isNotNull(intent) && intent.hasExtra(EXTRA_EXCHANGE_DOLL)) {
            Metrics metrics = (Metrics) intent.getSerializableExtra(EXTRA_EXCHANGE_DOLL);
            if (DataUtils.isNotNull(metrics)) {
                integral = metrics.getTep();
            }
        }
        myIntegral.setText(integral + "");
        pointsInput.addTextChangedListener(this);
        pointsInput.setOnFocusChangeListener(this);
        config = AppSettings.getConfig();
        // epc fills both the first and third format arguments, with egc in between.
        exchangeNote.setText(String.format(getResources().getString(R.string.exchange_note), config.getEpc(), config.getEgc(), config.getEpc()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TvExchange:
                exchange(); //检测输入的积分是否合法
                LogHelper.logEvent("25009");
                break;
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.TvInputDolls:
                if (hasFocus) {
                    LogHelper.logEvent("25008");
                }

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Whitespace-only input counts as empty and disables the button.
        if (s.toString().trim().equals("")) {
            exchangeButton.setBackgroundResource(R.drawable.no_baby_money);
            exchangeButton.setClickable(false);
        } else {
            exchangeButton.setBackgroundResource(R.drawable.baby_money);
            exchangeButton.setClickable(true);
            // The click listener is attached only once text appears, so the button has no handler
            // before the first input.
            exchangeButton.setOnClickListener(this);
        }
    }

    @Override
    public void exchange() {
        // Falls back to -1 when the text is not a number, so "12a" leads to the input error toast.
        pointsToExchange = DataUtils.parseIntOrDefault(pointsInput.getText().toString(), -1);
        if (pointsToExchange == -1) {
            ToastUtil.show(R.string.input_error);
        } else {
            // With epc = 100, 300 passes and 250 fails, which shows the hint and clears the input.
            if (pointsToExchange % config.getEpc() == 0) { //判断输入的积分是否为兑换基数的整数倍
                confirmExchange();
            } else {
                ToastUtil.show(String.format(getResources().getString(R.string.exchange_wallet_integer), config.getEpc()));
                pointsInput.setText("");
            }
        }
    }

    @Override
    public void confirmExchange() {
        // Repeats the -1 check so that a direct call is also guarded.
        if (pointsToExchange == -1) {
            ToastUtil.show(R.string.input_error);
        } else {
            // With a balance of 200, an input of 300 shows a toast and clears the field, while 200
            // goes through. The presenter receives the input text, not the parsed number.
            if (pointsToExchange > integral) {//判断输入的数目是否超过现有积分。
                ToastUtil.show(R.string.lack_of_integral);
                pointsInput.setText("");
            } else {
                ((PointExchangePresenter) getPresenter()).exchangePoints(pointsInput.getText().toString());
            }
        }
    }

    @Override
    public void showExchangeResult(HttpResponse response) {
        // Only error 0 is handled here; any other code produces no UI in this method.
        if (response.getError() == 0) {
            // The dialog is created once and reused for later successes.
            if (DataUtils.isNull(resultDialog)) {
                resultDialog = new ExchangeSuccessDialog(this);
            }
            resultDialog.show();
            resultDialog.setTitle(getString(R.string.exchange_integral_succ));
            resultDialog.setInfo(response.getMessage());
            // The balance is reduced by the amount sent, for example 100 - 30 = 70, whatever the
            // input holds by now.
            integral = integral - pointsToExchange;
            myIntegral.setText(integral + "");
            LogHelper.logEvent("25010");
            // Clearing the input also disables the button through afterTextChanged.
            pointsInput.setText("");
        }
    }

    @Override
    public void showExchangeError(String errorMsg) {
        ToastUtil.show(errorMsg);
        // Failures log event 25011 after showing the server's message.
        LogHelper.logEvent("25011");
    }
}
