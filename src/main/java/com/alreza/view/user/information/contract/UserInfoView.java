/*
 * One callback, which UserInfoPresenter runs on each TabEvent it receives.
 */
package com.alreza.view.user.information.contract;

import com.core.lib.base.presenter.MvpView;

/**
 * 用户信息View接口定义
 */
public interface UserInfoView extends MvpView {

    void onUserInfoLoaded();
}
