/*
 * Presenter whose attach and detach do nothing, for screens that need no presenter logic.
 */
package com.alreza.basics.ui;

import com.core.lib.base.presenter.MvpView;
import com.core.lib.base.presenter.Presenter;

public class EmptyPresenter<V extends MvpView> implements Presenter<V> {

    @Override
    public void attachView(V view) {

    }

    @Override
    public void detachView() {

    }
}
