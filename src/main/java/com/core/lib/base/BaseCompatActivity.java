/*
 * Base for AppCompat activities that adds an MVP presenter, ViewStub helpers and status-bar
 * colouring to the same swipe-back, transition-animation and back-key handling as the plain base.
 * onCreate registers with ActivityStack, sets up the swipe helper if it is enabled, and calls
 * initLayout. It then creates the presenter through createPresenter, attaches this activity as its
 * view, reads the extras, and calls initViews and initListeners. onDestroy detaches and drops the
 * presenter, clears the swipe fields and unregisters the activity, while each status-bar method
 * hands one call to StatusBarUtil.
 */
package com.core.lib.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;

import com.core.lib.base.presenter.MvpView;
import com.core.lib.base.presenter.Presenter;
import com.core.lib.res.AnimRes;
import com.core.lib.util.ActivityStack;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.jaeger.library.StatusBarUtil;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public abstract class BaseCompatActivity<V extends MvpView, P extends Presenter> extends AppCompatActivity {

    private static final String TAG = BaseCompatActivity.class.getSimpleName();
    /**
     * MVP
     */
    private P presenter;
    /**
     * SwipeBackLayout
     */
    private SwipeBackActivityHelper swipeHelper;
    /**
     * 跳转进入动画
     */
    private int enterAnim = 0;
    /**
     * 跳转退出动画
     */
    private int exitAnim = 0;
    /**
     * 动画类型
     */
    private String animType = "";

    /* ****************************************************************************
     * 生命周期
     * ****************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().add(this);

        // 开启滑动
        if (isSwipeBackEnabled()) {
            // Unlike the other bases, no edge size is set here, so the layout keeps its own
            // default edge width.
            swipeHelper = new SwipeBackActivityHelper(this);
            swipeHelper.onActivityCreate();
            // 可滑动范围: 左边缘
            swipeCallback.getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
            swipeCallback.getSwipeBackLayout().setSwipeProcess(swipeListener);
        }

        initLayout(savedInstanceState);
        // mvp
        presenter = createPresenter();
        if (DataUtils.isNotNull(presenter)) {
            presenter.attachView(getMvpView());
        }

        parseIntentExtras();
        initViews();
        initListeners();
    }

    @SuppressWarnings("unchecked")
    public V getMvpView() {
        // V erases to MvpView, so the cast checks only that this activity implements MvpView; a
        // subclass that does not implement it fails here with ClassCastException.
        return (V) this;
    }

    public void inflateStub(final int stubId) {
        ViewStub vsContent = (ViewStub) findViewById(stubId);
        // A stub leaves the hierarchy once it is inflated, so a repeat call for the same id
        // normally finds null and does nothing.
        if (DataUtils.isNotNull(vsContent)) {
            vsContent.inflate();
        }
    }

    public View inflateStubView(final int stubId, final int innerViewId) {
        ViewStub vStub = ((ViewStub) findViewById(stubId));
        // There is no null check here: a missing stub id throws NullPointerException, and an inner
        // id that is not in the inflated layout returns null.
        View view = vStub.inflate();
        return view.findViewById(innerViewId);
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first. Afterwards getPresenter returns null, and with swipeHelper
        // nulled, findViewById does only the plain lookup.
        if (DataUtils.isNotNull(presenter)) {
            presenter.detachView();
            presenter = null;
        }

        if (DataUtils.isNotNull(swipeHelper)) {
            swipeHelper = null;
        }

        if (DataUtils.isNotNull(swipeListener)) {
            swipeListener = null;
        }

        if (DataUtils.isNotNull(swipeCallback)) {
            swipeCallback = null;
        }

        ActivityStack.getInstance().remove(this);
    }

    /* ****************************************************************************
     * 设置状态栏颜色
     * ****************************************************************************/
    /**
     * 设置状态栏颜色
     *
     * @param statusColor 状态栏颜色值
     */
    protected void setStatusBarColor(int statusColor) {
        StatusBarUtil.setColor(this, statusColor);
    }

    /**
     * 设置状态栏颜色
     *
     * @param statusColorResId 状态栏颜色值ResId
     */
    protected void setStatusBarColorRes(int statusColorResId) {
        // Takes a colour resource id and resolves it to a colour value, whereas setStatusBarColor
        // expects the value itself; passing an id to that method would use the id's number as a
        // colour.
        StatusBarUtil.setColor(this, getResources().getColor(statusColorResId));
    }

    /**
     * 透明化状态栏, 但是缺点显而易见, 很多界面的内容会填充到状态栏位置.
     */
    protected void setStatusBarTranslucent() {
        StatusBarUtil.setTranslucent(this);
    }

    /**
     * Dark Light 模式处理状态栏颜色
     *
     * @param color 颜色值
     */
    protected void setStatusBarLightMode(int color) {
        StatusBarUtil.setColorNoTranslucent(this, color);
    }

    /**
     * 综合方案,可处理DrawerLayout
     */
    protected void setStatusBarColorWithDrawer(DrawerLayout drawer, int statusColorResId) {
        StatusBarUtil.setColorForDrawerLayout(this, drawer, getResources().getColor(statusColorResId));
    }

    /**
     * 设置状态栏以下的内容块颜色
     */
    protected void setStatusBarColorForView(int grayColor, View content) {
        StatusBarUtil.setTranslucentForImageView(this, grayColor, content);
    }

    /**
     * 改变alpha
     */
    protected void setStatusBarColorWithAlpha(int colorResId, int alpha) {
        // colorResId is resolved below. alpha is passed through unchanged.
        StatusBarUtil.setColor(this, getResources().getColor(colorResId), alpha);
    }

    /* ****************************************************************************
     * SwipeBackLayout
     * ****************************************************************************/

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // swipeHelper exists only if isSwipeBackEnabled returned true in onCreate, so an override
        // must answer the same way at both calls.
        if (isSwipeBackEnabled()) {
            swipeHelper.onPostCreate();
        }
    }

    @Override public View findViewById(int id) {
        View v = super.findViewById(id);
        // Falls back to the swipe helper only when the plain lookup gives null and the helper
        // still exists, which is not the case when swipe-back is off or after onDestroy.
        if (DataUtils.isNull(v) && DataUtils.isNotNull(swipeHelper)) {
            return swipeHelper.findViewById(id);
        }
        return v;
    }

    /**
     * 是否支持滑动返回
     *
     * @return 实现类是否启用，默认是启用的
     */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    private SwipeBackLayout.SwipeProcess swipeListener = new SwipeBackLayout.SwipeProcess() {
        @Override public void onFinish(Activity activity) {
            onSwipeFinished(activity);
        }
    };

    private SwipeBackActivityBase swipeCallback = new SwipeBackActivityBase() {
        @Override public SwipeBackLayout getSwipeBackLayout() {
            // Reads swipeHelper at call time, so it works only between onCreate with swipe-back on
            // and onDestroy.
            return swipeHelper.getSwipeBackLayout();
        }

        @Override public void setSwipeBackEnable(boolean enable) {
            getSwipeBackLayout().setEnableGesture(enable);
        }

        @Override public void scrollToFinishActivity() {
            Utils.convertActivityToTranslucent(BaseCompatActivity.this);
            getSwipeBackLayout().scrollToFinishActivity();
        }
    };

    /* ****************************************************************************
     * 转场动画
     * ****************************************************************************/

    /**
     * 解析intent传递参数
     */
    private void parseIntentExtras() {
        Intent intent = getIntent();
        if (DataUtils.isNotNull(intent)) {
            if (intent.hasExtra("KEY_ACTIVITYANIMTYPE")) {
                // Missing keys keep the defaults, and a key stored with a null string leaves
                // animType null, which the equals checks in applyActivityAnimation still handle.
                animType = intent.getStringExtra("KEY_ACTIVITYANIMTYPE");
            }
            if (intent.hasExtra("KEY_BACKENTERANIM")) {
                enterAnim = intent.getIntExtra("KEY_BACKENTERANIM", 0);
            }
            if (intent.hasExtra("KEY_BACKEXITANIM")) {
                exitAnim = intent.getIntExtra("KEY_BACKEXITANIM", 0);
            }
        }
    }

    /**
     * 转场动画
     */
    public void applyActivityAnimation() {
        // For example, animType "alpha" picks the pull_alpha pair, while an unknown or empty type
        // falls through to enterAnim and exitAnim. Both are 0 unless the extras set them, and the
        // platform treats 0 as no animation.
        if ("slide".equals(animType)) {
            overridePendingTransition(AnimRes.pull_right_in, AnimRes.pull_right_out);
        } else if ("pushup".equals(animType)) {
            overridePendingTransition(AnimRes.pull_bottom_in, AnimRes.pull_bottom_out);
        } else if ("center".equals(animType)) {
            overridePendingTransition(AnimRes.pull_center_in, AnimRes.pull_center_out);
        } else if ("alpha".equals(animType)) {
            overridePendingTransition(AnimRes.pull_alpha_in, AnimRes.pull_alpha_out);
        } else {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(final int viewId) {
        // The cast is unchecked because T erases to View, so a mismatched type surfaces as
        // ClassCastException in the caller, and an unknown id yields null.
        return (T) findViewById(viewId);
    }

    /* ****************************************************************************
     * 屏蔽/处理 返回事件
     * ****************************************************************************/

    /**
     * 屏蔽系统返回事件
     */
    @Override
    public void onBackPressed() {
        // handleBackPressed is public here, so other code can trigger the same finish; the system
        // path always passes -1 and a null event.
        handleBackPressed(-1, null);
    }

    /**
     * 按键事件，拦截返回键
     *
     * @param keyCode 按键编码
     * @param event   事件
     * @return 是否已处理
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean handled = false;
        // 返回键
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // 首次按下
            if (0 == event.getRepeatCount()) {
                // Only the first down event of a back press is consumed; key repeats and other
                // keys go to AppCompat's handling.
                handleBackPressed(keyCode, event);
                handled = true;
            } else {
                handled = super.onKeyDown(keyCode, event);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 初始化控件,没有特写界面就不用写
     */
    protected void initViews() {
    }

    /**
     * 初始化交互
     */
    protected void initListeners() {
    }

    /**
     * 返回事件
     * 释放资源并以 RESULT_OK 结束当前页面
     */
    public void handleBackPressed(final int keyCode, final KeyEvent event) {
        // prepareExit is an empty hook here, not abstract as in the plain base, so a subclass that
        // does not override it finishes at once.
        prepareExit();
        ActivityUtils.finishWithResult(this, RESULT_OK, null);
    }

    protected void prepareExit() {
    }

    protected void onSwipeFinished(Activity activity) {
    }

    /**
     * 初始化布局
     *
     * @param bundle Bundle
     */
    protected abstract void initLayout(Bundle bundle);

    /**
     * 创建Presenter
     *
     * @return Presenter
     */
    protected abstract P createPresenter();
}
