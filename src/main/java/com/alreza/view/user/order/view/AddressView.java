/*
 * Callbacks through which a save request reports: a loading state, then either a success or an
 * error message.
 */
package com.alreza.view.user.order.view;

import com.core.lib.base.presenter.MvpView;

/***
 * 地址编辑相关的视图
 */

public interface AddressView extends MvpView {

    /**
     * 显示错误信息
     */
    void showError(String message);

    /**
     * 显示添加或者编辑成功的消息
     */
    void showSuccess(String message);

    void showLoading();

}
