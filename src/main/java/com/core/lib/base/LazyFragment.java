/*
 * Defers a fragment's listener setup and first data load until it is both laid out and actually
 * shown. Visibility arrives from three places: onResume, setUserVisibleHint from pagers and
 * onHiddenChanged from show/hide. Each of them is funnelled into onVisible or onInvisible, and the
 * prepared and loaded flags make the load run once per created view. After loading, pausing or
 * leaving view reaches subclasses through onPauseLazy.
 */
package com.core.lib.base;

import android.os.Bundle;
import android.view.View;

import com.core.lib.base.presenter.MvpView;
import com.core.lib.base.presenter.Presenter;

/**
 * fragment懒加载基类. initData builds the view; initListeners and lazyLoad run once the view exists
 * and the fragment is first visible to the user (resumed, not hidden, user-visible hint set).
 */
public abstract class LazyFragment<V extends MvpView, P extends Presenter> extends BaseFragment<V, P> {

    /**
     * 视图已创建
     */
    private boolean prepared;
    /**
     * 已懒加载
     */
    private boolean loaded;

    @Override
    protected void initLayout(Bundle bundle) {
        // Layout building is handed to initData, while initListeners waits for onVisible.
        initData(bundle);
    }

    /**
     * 初始化数据和布局 (setContentLayout)
     */
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prepared = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShownToUser()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a loaded page that the user sees reports a pause.
        if (loaded && isShownToUser()) {
            onPauseLazy();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the fragment resumes; onResume then checks it instead.
        if (isResumed()) {
            if (isVisibleToUser) {
                onVisible();
            } else {
                onInvisible();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            if (hidden) {
                onInvisible();
            } else {
                onVisible();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // A recreated view gets its listeners and lazy load again.
        prepared = false;
        loaded = false;
        super.onDestroyView();
    }

    private boolean isShownToUser() {
        return getUserVisibleHint() && !isHidden();
    }

    /**
     * 可见: 首次可见时初始化交互并懒加载
     */
    protected void onVisible() {
        // prepared stops a load before the view exists, and loaded stops a second one.
        if (prepared && !loaded) {
            loaded = true;
            initListeners();
            lazyLoad();
        }
    }

    /**
     * 不可见
     */
    protected void onInvisible() {
        if (loaded) {
            onPauseLazy();
        }
    }

    /**
     * 暂停: 页面暂停或不再可见
     */
    protected void onPauseLazy() {
    }

    public View findViewById(int viewId) {
        return getViewById(viewId);
    }
}
