/*
 * CheckPresenter drives these: detail loading, then the record or an error; and submit loading
 * around each submit.
 */
package com.alreza.view.user.information.contract;

import com.core.lib.base.presenter.MvpView;
import com.alreza.bean.SignRecord;

/**
 * 签到View接口定义
 */
public interface CheckView extends MvpView {

    void showDetailLoading();

    void showCheckDetail(SignRecord record);

    void hideDetailLoading();

    void showError(String msg);

    void showSubmitLoading();

    void hideSubmitLoading();
}
