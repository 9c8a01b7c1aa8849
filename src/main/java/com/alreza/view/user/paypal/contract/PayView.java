/*
 * Screen callbacks a payment presenter uses to show the order, error and success text, a loading
 * state, an int status and string-resource messages.
 */
package com.alreza.view.user.paypal.contract;

import android.support.annotation.StringRes;

import com.core.lib.base.presenter.MvpView;
import com.alreza.bean.PaymentInfo;

/**
 * 支付接口
 */
public interface PayView extends MvpView {

    /**
     * 显示数据
     */
    void showOrder(PaymentInfo order);

    /**
     * 错误
     */
    void showError(String error);

    /**
     * 成功
     */
    void showSuccess(String success);

    void showLoading();

    void showStatus(int type);

    void showResMessage(@StringRes int resId);
}
