/*
 * Base fragment class that reports page start and end to an analytics agent, can listen on the
 * shared event bus, and swaps child fragments inside a container. After a subclass calls
 * subscribeEvents, each BaseModel posted to the bus reaches onEvent on the main thread, and
 * onDestroy unsubscribes the kept handle. switchFragment keeps the one visible child in
 * currentFragment and hides the previous child instead of removing it, so children keep their
 * state.
 */
package com.alreza.basics.ui;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.core.lib.base.LazyFragment;
import com.core.lib.base.presenter.MvpView;
import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.DataUtils;
import com.alreza.basics.a.BaseModel;
import com.event.bus.EventBus;

import io.reactivex.functions.Consumer;

public abstract class BaseEventActivity<V extends MvpView, P extends Presenter> extends LazyFragment<V, P> implements MvpView {

    private io.reactivex.disposables.Disposable busSubscription;

    @Override
    public void onResume() {
        super.onResume();
        // The paired calls on resume and pause are keyed by the class simple name and run only
        // while isPageTracked returns true.
        if (isPageTracked()) {
            com.umeng.analytics.MobclickAgent.onPageStart(getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isPageTracked()) {
            com.umeng.analytics.MobclickAgent.onPageEnd(getClass().getSimpleName());
        }
    }

    /**
     * Subclasses return false to keep this screen out of the page analytics.
     */
    protected boolean isPageTracked() {
        return true;
    }

    /**
     * Not called by this class; a subclass must call it for onEvent to receive anything.
     */
    protected void subscribeEvents() {
        busSubscription = EventBus.getDefault().subscribe(BaseModel.class, io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), new Consumer<BaseModel>() {
            @Override
            public void accept(BaseModel event) throws Exception {
                onEvent(event);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DataUtils.isNotNull(busSubscription)) {
            EventBus.getDefault().unsubscribe(busSubscription);
        }
    }

    /**
     * Empty by default; override to handle bus events once subscribeEvents has run.
     */
    protected void onEvent(BaseModel event) {

    }

    private Fragment currentFragment;

    /**
     * The first call adds the target. Later calls hide the current child, then add the target if
     * it has not been added yet, or just show it otherwise.
     */
    protected final void switchFragment(@IdRes int layoutId, Fragment targetFragment) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (DataUtils.isNull(currentFragment)) {
            fragmentTransaction.add(layoutId, targetFragment).commit();
        } else {
            if (!targetFragment.isAdded()) {
                fragmentTransaction.hide(currentFragment).add(layoutId, targetFragment).commit();
            } else {
                fragmentTransaction.hide(currentFragment).show(targetFragment).commit();
            }
        }
        currentFragment = targetFragment;
    }
}
