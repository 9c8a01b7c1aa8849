/*
 * loadUserInfo subscribes once to TabEvent on the main thread, then asks ApiService.fetchUserInfo
 * to reload. Every TabEvent received while subscribed, whatever its source, calls
 * onUserInfoLoaded. detachView removes the subscription.
 */
package com.alreza.view.user.information.presenter;

import com.core.lib.base.presenter.BasePresenter;
import com.core.lib.util.DataUtils;
import com.alreza.app.ApiService;
import com.alreza.event.TabEvent;
import com.alreza.view.user.information.contract.UserInfoView;
import com.event.bus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Reloads the user data through ApiService.fetchUserInfo; the TabEvent it posts once the data is
 * saved tells the view to redraw.
 */
public class UserInfoPresenter extends BasePresenter<UserInfoView> {

    private Disposable subscription;

    public void loadUserInfo() {
        // The null check keeps repeated loads from stacking subscriptions and duplicate callbacks.
        if (DataUtils.isNull(subscription)) {
            subscription = EventBus.getDefault().subscribe(TabEvent.class, AndroidSchedulers.mainThread(), new Consumer<TabEvent>() {
                @Override
                public void accept(TabEvent event) throws Exception {
                    UserInfoView view = getView();
                    if (DataUtils.isNotNull(view)) {
                        view.onUserInfoLoaded();
                    }
                }
            });
        }
        ApiService.fetchUserInfo(true);
    }

    @Override
    public void detachView() {
        if (DataUtils.isNotNull(subscription)) {
            EventBus.getDefault().unsubscribe(subscription);
            // Reset to null so that a later loadUserInfo after reattaching subscribes again.
            subscription = null;
        }
        // Unsubscribing before the base detach stops events from reaching this presenter once it
        // is detached.
        super.detachView();
    }
}
