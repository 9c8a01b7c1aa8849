/*
 * Recharge checkout screen that reads a RechargeItem from the launching intent, shows its price
 * less any chosen coupon, and pays through either the Alipay SDK or the WeChat open SDK. A
 * PaymentPresenter counts usable coupons and creates the order, and its view callbacks
 * (showStatus, showResMessage, showOrder, showError) drive the screen. Coupon picks arrive as
 * CouponEvent results and are checked against the item cost before they change the price. Alipay
 * results come back through a background subscription, and WeChat results come through onResp
 * after the SDK delivers an intent. Success opens PaySuccessActivity; failure shows a reusable
 * retry dialog that creates a fresh order.
 */
package com.alreza.dashen.wxapi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.DataUtils;
import com.core.lib.util.KeyboardUtils;
import com.core.lib.util.ToastUtil;
import com.alreza.basics.a.BaseModel;
import com.alreza.basics.ui.TopCompatActivity;
import com.alreza.common.callback.SimpleSubscriber;
import com.alreza.common.dialog.ProgressDialog;
import com.alreza.common.dialog.SelectDialog;
import com.alreza.common.util.DialogHelper;
import com.alreza.common.util.LogHelper;
import com.alreza.common.util.RxHelper;
import com.alreza.common.widget.PayCommonView;
import com.alreza.dashen.R;
import com.alreza.data.bean.PayResult;
import com.alreza.bean.PaymentInfo;
import com.alreza.bean.RechargeItem;
import com.alreza.event.CouponEvent;
import com.alreza.view.user.information.ui.UserListActivity;
import com.alreza.view.user.paypal.contract.PayView;
import com.alreza.view.user.paypal.payment.PaymentPresenter;
import com.alreza.view.user.paypal.ui.PaySuccessActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.FlowableEmitter;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Map;

public class WXPayEntryActivity extends TopCompatActivity implements View.OnClickListener, PayView, IWXAPIEventHandler {
    /**
     * Compared with the Alipay result status; any other status, including a null one, counts as a
     * failed payment.
     */
    private final static String PAY_SUCCESS_CODE = "9000";
    private TextView vouchersText;
    private TextView moneyText;
    private TextView preferentialText;
    private RechargeItem rechargeBean;
    private PayCommonView aliView, wechatView;
    /**
     * Selected payment method: true for Alipay (the default), false for WeChat. It is read when
     * the order is requested and again when the order arrives.
     */
    private boolean useAlipay = true;
    /**
     * 红包或打折券信息
     */
    private int couponCount = 0;
    /**
     * -1 means no coupon is applied; the value is passed to createOrder as it is.
     */
    private int couponId = -1;
    /**
     * Subtracted from the item cost for the shown price, the confirm button and the paid amount
     * given to PaySuccessActivity; 0 means no deduction.
     */
    private double couponDeduction = 0;
    /**
     * Built in initListeners, so refreshPriceViews must not run before that.
     */
    private DecimalFormat priceFormat;
    /**
     * Created on the first failure and reused after that.
     */
    private SelectDialog failDialog;
    private ProgressDialog loadingDialog;
    /**
     * 支付订单
     */
    private PaymentInfo payInfo;
    /**
     * Written by the Alipay background task and read in its onComplete.
     */
    private Map<String, String> payResult;
    /**
     * 微信支付相关
     */
    private IWXAPI wxApi;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * 读取上个界面传递的数据
     */
    private void readIntentBean() {
        // 获取Bundle信息
        Bundle extras = getIntent().getExtras();
        if (DataUtils.isNotNull(extras) && extras.containsKey("ERCHARGE_BEAN")) {
            rechargeBean = (RechargeItem) extras.getSerializable("ERCHARGE_BEAN");
        }
    }

    protected PaymentPresenter newPresenter() {
        return new PaymentPresenter();
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_paypal);
        // The app id comes from resources and is the same one put into each PayReq.
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_id));
        // Routes any WeChat response carried by the launching intent to onResp.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The WeChat SDK delivers a payment response by starting this activity again; setIntent
        // keeps getIntent current, and handleIntent passes the response to onResp.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.recharge);
        setLeftButton(R.drawable.nav_back);
        findViewById(R.id.rl_select_red).setOnClickListener(this);
        vouchersText = (TextView) getViewById(R.id.tv_use_vouchers);
        moneyText = (TextView) getViewById(R.id.tv_has_money);
        preferentialText = (TextView) getViewById(R.id.tv_preferential);
    }

    /**
     * Does nothing when no item was passed in.
     */
    private void refreshPriceViews() {
        if (!DataUtils.isNull(rechargeBean)) {
            // Example: with a cost of 10 and a deduction of 2.35, the result 7.65 is floored to
            // one decimal and shown as 7.6.
            setConfirmButtonText(getString(R.string.show_money_recharge, priceFormat.format(rechargeBean.getCost() - couponDeduction)));
            moneyText.setText(getString(R.string.show_calc, priceFormat.format(rechargeBean.getCost() - couponDeduction)));
            // The deduction is concatenated without formatting, so 0 shows as 0.0 and 2.35 stays
            // 2.35.
            preferentialText.setText(getString(R.string.is_has_vouchers, couponDeduction + ""));
            // With no usable coupons the label shows the not-in-use text; otherwise it shows the
            // count while none is chosen, or the deduction once one is.
            if (couponCount == 0) {
                vouchersText.setTextColor(getResources().getColor(R.color.clear_cache));
                vouchersText.setText(R.string.no_use);
            } else {
                vouchersText.setTextColor(getResources().getColor(R.color.colorAccent));
                if (0 == couponDeduction) {
                    vouchersText.setText(getString(R.string.has_use, couponCount));
                } else {
                    vouchersText.setText(getString(R.string.is_has_vouchers_use, couponDeduction + ""));
                }
            }
        }
    }

    @Override
    protected void initListeners() {
        // Reading the intent and building priceFormat must both happen before refreshPriceViews,
        // which uses them.
        readIntentBean();
        priceFormat = new DecimalFormat("0.0");
        priceFormat.setRoundingMode(RoundingMode.FLOOR);
        // Without a passed item, no view gets values and no coupon count is requested.
        if (DataUtils.isNotNull(rechargeBean)) {
            showConfirmButton();
            refreshPriceViews();
            ((PayCommonView) findViewById(R.id.tv_show_coin)).setTitle(rechargeBean.getCoin() + "");
            ((PayCommonView) findViewById(R.id.tv_show_coin)).setTitleOne(rechargeBean.getRk());
            ((PayCommonView) findViewById(R.id.tv_show_coin)).setAction(getString(R.string.show_money, priceFormat.format(rechargeBean.getCost())));
            wechatView = (PayCommonView) findViewById(R.id.tv_show_paypal);
            wechatView.setPayTitle(R.string.select_pay_wechat, R.drawable.paypal_wechat);
            wechatView.showLongIcon();
            wechatView.hideArrow();
            wechatView.setOnClickListener(this);
            aliView = (PayCommonView) findViewById(R.id.tv_show_ali);
            aliView.setPayTitle(R.string.select_pay_ali, R.drawable.select_pay_alipay);
            aliView.showShortIcon();
            aliView.showArrow();
            aliView.setOnClickListener(this);
            /*
            获取当前可用的打折券或红包数量
             */
            ((PaymentPresenter) getPresenter()).countUsableTickets(rechargeBean.getCost());
        }
        // Subscribes to the result events handled by onResultEvent.
        subscribeEvents();
    }

    @Override
    protected void onResultEvent(BaseModel resultObject) {
        if (resultObject instanceof CouponEvent) {
            CouponEvent couponEvent = (CouponEvent) resultObject;
            // A null coupon resets the selection to no deduction and couponId -1.
            if (DataUtils.isNull(couponEvent.getCouponsBean())) {
                couponDeduction = 0;
                couponId = -1;
            } else {
                // Example: with a cost of 30, a coupon whose getLt() is 50 is rejected with a
                // toast and the previous selection stays; with getLt() of 20, its getDd() becomes
                // the deduction.
                boolean isEnough = rechargeBean.getCost() >= couponEvent.getCouponsBean().getLt();
                if (isEnough) {
                    couponDeduction = couponEvent.getCouponsBean().getDd();
                    couponId = couponEvent.getCouponsBean().getId();
                } else {
                    ToastUtil.show(R.string.not_meet_the_requirement);
                    // Returning here skips refreshPriceViews, because nothing changed.
                    return;
                }
            }
            refreshPriceViews();
        }
    }

    @Override
    public void showStatus(int size) {
        // The size becomes couponCount, which only decides which label refreshPriceViews shows.
        couponCount = size;
        refreshPriceViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //支付宝支付选择
            case R.id.tv_show_ali:
                // Picking the method that is already selected does nothing; otherwise the arrow
                // moves to the newly picked method.
                if (!useAlipay) {
                    useAlipay = true;
                    wechatView.hideArrow();
                    aliView.showArrow();
                }
                break;
            //微信支付选择
            case R.id.tv_show_paypal:
                if (useAlipay) {
                    useAlipay = false;
                    wechatView.showArrow();
                    aliView.hideArrow();
                }
                break;
            case R.id.rl_select_red:
                if (DataUtils.isNotNull(rechargeBean)) {
                    // Opens the coupon list with request code 11, passing the item cost.
                    UserListActivity.startWithRedSelect(this, 11, rechargeBean.getCost());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onConfirmClick(View view) {
        // Also reached from the retry dialog with a null view, which this method never reads.
        if (DataUtils.isNotNull(rechargeBean)) {
            //请求创建订单
            ((PaymentPresenter) getPresenter()).createOrder(rechargeBean.getId(), useAlipay, couponId);
        }
    }

    @Override
    public void showResMessage(@StringRes int message) {
        //当使用微信支付但没有安装微信客户端时
        if (!useAlipay && !wxApi.isWXAppInstalled()) {
            // Only the toast is shown in this case; no loading dialog is opened.
            ToastUtil.show(R.string.text_no_install_weixin);
        } else {
            // DialogHelper receives the previous dialog, and its return value is kept so that
            // later callbacks can dismiss it.
            loadingDialog = DialogHelper.showDialog(this, loadingDialog, message);
        }
    }

    @Override
    public void showLoading() {
        // Opens PaySuccessActivity with the item, the method and the paid amount (cost minus
        // deduction), then closes this screen; both payment paths call this on success.
        PaySuccessActivity.start(this, rechargeBean, useAlipay, rechargeBean.getCost() - couponDeduction);
        finish();
    }

    @Override
    public void showError(String message) {
        // Any presenter error is shown as the retry dialog; the message text itself is not
        // displayed.
        DialogHelper.dismissDialog(loadingDialog);
        showPayFailure();
    }

    @Override
    public void showOrder(PaymentInfo paymentInfo) {
        DialogHelper.dismissDialog(loadingDialog);
        // A null order only closes the loading dialog, and no payment starts.
        if (!DataUtils.isNull(paymentInfo)) {
            // The payment SDK is chosen by useAlipay as it stands when the order arrives.
            if (useAlipay) {
                payWithAlipay(paymentInfo);
            } else {
                payWithWechat(paymentInfo);
            }
        }
    }

    /**
     * 支付宝支付
     */
    private void payWithAlipay(PaymentInfo paymentInfo) {
        // Kept in a field so the background task can read it; payV2 is skipped when it is null.
        payInfo = paymentInfo;
        // payV2 blocks until the Alipay flow ends. Its result is passed through the payResult
        // field and read in onComplete.
        new RxHelper<>().subscribeBuffered(new SimpleSubscriber() {
            @Override
            public void onEmit(FlowableEmitter emitter) throws Exception {
                if (DataUtils.isNotNull(payInfo)) {
                    PayTask payTask = new PayTask(WXPayEntryActivity.this);
                    payResult = payTask.payV2(payInfo.getBody(), true);
                }
                // Completing the emitter triggers onComplete, where the stored result is read.
                emitter.onComplete();
            }

            @Override
            public void onComplete() {
                // A missing or empty result map counts as a failure, the same as any status other
                // than PAY_SUCCESS_CODE.
                if (DataUtils.isNotEmpty(payResult)) {
                    String code = new PayResult(payResult).getResultStatus();
                    if (TextUtils.equals(code, PAY_SUCCESS_CODE)) {
                        showLoading();
                    } else {
                        showPayFailure();
                    }
                } else {
                    showPayFailure();
                }
            }
        });
    }

    /**
     * 微信支付
     */
    private void payWithWechat(PaymentInfo paymentInfo) {
        payInfo = paymentInfo;
        // Every field is copied from the server order except appId, which must match the id
        // registered in initLayout.
        PayReq request = new PayReq();
        request.appId = getString(R.string.wechat_id);
        request.partnerId = paymentInfo.getPartnerid();
        request.prepayId = paymentInfo.getPrepayid();
        request.nonceStr = paymentInfo.getNoncestr();
        request.timeStamp = paymentInfo.getTimestamp();
        request.packageValue = paymentInfo.getPk();
        request.sign = paymentInfo.getSign();
        // The outcome arrives later through onResp, not as a return value.
        wxApi.sendReq(request);
    }

    @Override
    public void showSuccess(String message) {
        // Dismisses the loading dialog and shows the server message as a toast.
        DialogHelper.dismissDialog(loadingDialog);
        ToastUtil.show(message);
    }

    @Override
    public void handleBackPressed(int keyCode, KeyEvent event) {
        // Hides the keyboard before the default back handling runs.
        KeyboardUtils.hideKeyboard(this);
        super.handleBackPressed(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops references after the base teardown and asks DialogHelper to close both dialogs.
        rechargeBean = null;
        payInfo = null;
        wxApi = null;
        DialogHelper.dismissDialog((Dialog) loadingDialog);
        DialogHelper.dismissDialog(failDialog);
    }


    /**
     * Incoming WeChat requests are not handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 5 为微信支付结果类型
        if (5 == baseResp.getType()) {
            // Any non-zero errCode shows the retry dialog.
            if (baseResp.errCode == 0) {
                // 支付成功
                showLoading();
            } else {
                // 支付失败
                showPayFailure();
            }
        }
    }

    /**
     * 显示支付失败提示并再次支付
     */
    private void showPayFailure() {
        // The dialog and its listener are built once; later failures only log and show it again.
        if (DataUtils.isNull(failDialog)) {
            failDialog = new SelectDialog(this);
            failDialog.setOnSelectListener(new SelectDialog.SelectDialogListener() {
                // Retrying calls onConfirmClick, which asks the presenter for a new order with the
                // current method and coupon.
                @Override
                public void onConfirm() {
                    //请求创建订单
                    onConfirmClick(null);
                }

                @Override
                public void onDismissed() {
                }
            });
            failDialog.setOkTextWithColor(R.string.again_pay, R.color.colorPrimary);
            failDialog.setTitleRes(R.string.wechat_pay_fail);
            failDialog.setContentRes(R.string.wechat_pay_fail_again);
        }
        // Logs an analytics event on every failure, naming the payment method in the result
        // parameter.
        LogHelper.logEventWithParam("60005", "Result", useAlipay ? "支付宝支付失败" : "微信支付失败");
        failDialog.show();
    }
}
