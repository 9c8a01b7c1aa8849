/*
 * Base for support-library fragments with an MVP presenter and a root view that subclasses set
 * during initLayout. onAttach stores the host activity, and onCreate puts a blank placeholder view
 * in rootView and creates and attaches the presenter. onCreateView runs initLayout and returns
 * rootView, and onDestroyView detaches and drops the root. The ViewStub and lookup helpers all
 * search inside rootView, so they need a live root.
 */
package com.core.lib.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.core.lib.base.presenter.MvpView;
import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.DataUtils;
import com.core.lib.util.DensityUtil;

import java.lang.reflect.Field;

/**
 * fragment基类 (MVP)
 */
public abstract class BaseFragment<V extends MvpView, P extends Presenter> extends Fragment {

    private static final String TAG = BaseFragment.class.getSimpleName();
    /**
     * 宿主 Activity, 在 onAttach 中赋值
     */
    protected Activity hostActivity;
    private View rootView;
    private P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hostActivity is already set because onAttach runs before onCreate. The placeholder means
        // that if initLayout sets no layout, onCreateView shows this empty View instead of no
        // view.
        rootView = new View(hostActivity);
        // 创建Presenter
        presenter = createPresenter();
        if (DataUtils.isNotNull(presenter)) { // 将当前 MvpView 绑定到 Presenter
            presenter.attachView(getMvpView());
        }
    }

    /**
     * 返回MvpView 因为MvpView是个接口，所以当我们实现了MvpView接口之后就可以获取实例了
     */
    @SuppressWarnings("unchecked")
    public V getMvpView() {
        return (V) this;
    }

    public P getPresenter() {
        return presenter;
    }

    public void inflateStub(final int stubId) {
        // A null result skips the inflate, but a view at that id that is not a ViewStub throws
        // ClassCastException.
        ViewStub vsContent = (ViewStub) findViewInRoot(stubId);
        if (DataUtils.isNotNull(vsContent)) {
            vsContent.inflate();
        }
    }

    public View inflateStubView(final int stubId, final int contentViewId) {
        ViewStub vStub = ((ViewStub) findViewInRoot(stubId));
        View view = vStub.inflate();
        return view.findViewById(contentViewId);
    }

    /**
     * 初始化布局
     *
     * @param resLayoutId 界面布局
     */
    public void setContentLayout(final int resLayoutId) {
        setRootView(DensityUtil.inflate(getActivity(), resLayoutId));
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 设置跟布局
     *
     * @param rootView 跟布局
     */
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /* ****************************************************************************
     * 生命周期
     * ****************************************************************************/
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initLayout(savedInstanceState);
        // When the view is rebuilt without a new onCreate, as from the back stack, rootView is
        // null after onDestroyView. initLayout must then set a root again, or the fragment gets
        // super's view, which is null for a plain Fragment.
        return rootView == null ? super.onCreateView(inflater, container, savedInstanceState) : rootView;
    }

    /**
     * 初始化布局
     *
     * @param bundle Bundle
     */
    protected void initLayout(Bundle bundle) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // onAttach(Activity) 已过期
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root is removed from its parent, which must be a ViewGroup. getViewById and
        // findViewInRoot throw after this until a new root is set.
        if (DataUtils.isNotNull(rootView)) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            rootView = null;
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is detached but kept, so getPresenter still returns it after onDestroy.
        if (DataUtils.isNotNull(presenter)) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(final int viewId) {
        // Both lookups dereference rootView, so they also throw before onCreate has set the
        // placeholder.
        return (T) rootView.findViewById(viewId);
    }

    public View findViewInRoot(final int viewId) {
        return rootView.findViewById(viewId);
    }

    /**
     * 初始化交互
     */
    protected void initListeners() {
    }

    /**
     * 懒加载
     */
    protected void lazyLoad() {
    }

    /**
     * 通过反射将 mChildFragmentManager 置空
     */
    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
        try {
            // The support Fragment's private field is found by name; if that name is absent in the
            // library in use, detaching throws a RuntimeException that wraps NoSuchFieldException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 创建Presenter
     *
     * @return Presenter
     */
    protected abstract P createPresenter();
}
