/*
 * Callbacks of the change-name screen: loading, an error message, and completion.
 */
package com.alreza.view.user.information.contract;

import com.core.lib.base.presenter.MvpView;

/**
 * 修改昵称View接口定义
 */
public interface ChangeNameView extends MvpView {

    void showLoading();

    void showError(String msg);

    void onNameChanged();
}
