package com.core.lib.base.presenter;

import java.lang.ref.WeakReference;

/**
 * Holds the attached view weakly. getView returns null once the view is detached or gone, so
 * callbacks that arrive late must check it.
 */
public class BasePresenter<V extends MvpView> implements Presenter<V> {

    private WeakReference<V> viewRef;

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
