package com.core.lib.base.presenter;

/**
 * Presenter bound to one view between attachView and detachView.
 */
public interface Presenter<V extends MvpView> {

    void attachView(V view);

    void detachView();
}
