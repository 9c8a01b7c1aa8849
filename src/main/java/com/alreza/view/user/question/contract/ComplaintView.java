/*
 * Callbacks the appeal presenter uses for loading, failure and success.
 */
package com.alreza.view.user.question.contract;

import com.core.lib.base.presenter.MvpView;

/**
 * 申诉
 */
public interface ComplaintView extends MvpView {
    void showError(String error);

    void showSuccess(String msg);

    void showLoading();
}
