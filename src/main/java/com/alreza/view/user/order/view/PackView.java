package com.alreza.view.user.order.view;

import com.core.lib.base.presenter.MvpView;
import com.alreza.bean.ShippingAddress;

/**
 * 通过地址和娃娃相关的视图
 *
 */

public interface PackView extends MvpView {

    /**
     * 显示默认地址
     */
    void showAddress(ShippingAddress address);

    /**
     * 显示错误消息
     */
    void showPackError(int code, String message);

    /**
     * Receives the pack success message, or the local apply_success text.
     */
    void showMessage(String message);

    /**
     * Not called: a failed default address load shows its message as a toast.
     */
    void showLoading();

    /**
     * Called before the pack request starts.
     */
    void showPackLoading();

}
