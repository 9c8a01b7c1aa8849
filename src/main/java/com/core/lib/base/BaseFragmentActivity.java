/*
 * Base for support FragmentActivity screens with the same swipe-back, transition-animation,
 * back-key and state-callback handling as the plain activity base, plus fragment lookups through
 * the support FragmentManager. onCreate registers with ActivityStack, sets up the swipe helper
 * when it is enabled, and calls initLayout. It then reads the launch extras and calls initViews,
 * initListeners and initData in that order; onDestroy unregisters the activity. Back presses from
 * the system or the key both end in handleBackPressed, which here finishes without any prepareExit
 * step.
 */
package com.core.lib.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.core.lib.res.AnimRes;
import com.core.lib.util.ActivityStack;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.core.lib.util.DeviceUtils;
import com.core.lib.util.StateDispatcher;
import com.core.lib.wiget.state.StateCallback;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * FragmentActivity 基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    private static final String TAG = BaseFragmentActivity.class.getSimpleName();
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
        // 开启滑动返回
        if (isSwipeBackEnabled()) {
            // swipeHelper is created only on this branch, and swipeCallback, onPostCreate and the
            // findViewById fallback all rely on it.
            swipeHelper = new SwipeBackActivityHelper(this);
            swipeHelper.onActivityCreate();
            // 边缘触发范围
            swipeCallback.getSwipeBackLayout().setEdgeSize(DeviceUtils.getScreenEdgeSize());
            // 可滑动范围: 左边缘
            swipeCallback.getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
            // 回调
            swipeCallback.getSwipeBackLayout().setSwipeProcess(swipeListener);
        }
        // initLayout runs before the extras are read, so the animation fields still hold their
        // defaults while it runs.
        initLayout(savedInstanceState);
        parseIntentExtras();
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Must match the answer given in onCreate: if isSwipeBackEnabled turned true in between,
        // swipeHelper would be null here.
        if (isSwipeBackEnabled()) {
            swipeHelper.onPostCreate();
        }
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // The helper lookup is tried only after the plain lookup returns null, and only when
        // swipe-back created the helper.
        if (DataUtils.isNull(v) && DataUtils.isNotNull(swipeHelper)) {
            return swipeHelper.findViewById(id);
        }
        return v;
    }

    /**
     * 是否支持右滑
     */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Built during construction, before onCreate, so it is ready when onCreate passes it to the
     * layout; it forwards a completed swipe to onSwipeFinished.
     */
    private SwipeBackLayout.SwipeProcess swipeListener = new SwipeBackLayout.SwipeProcess() {
        @Override public void onFinish(Activity activity) {
            onSwipeFinished(activity);
        }
    };

    private SwipeBackActivityBase swipeCallback = new SwipeBackActivityBase() {
        @Override public SwipeBackLayout getSwipeBackLayout() {
            return swipeHelper.getSwipeBackLayout();
        }

        @Override public void setSwipeBackEnable(boolean enable) {
            getSwipeBackLayout().setEnableGesture(enable);
        }

        @Override public void scrollToFinishActivity() {
            Utils.convertActivityToTranslucent(BaseFragmentActivity.this);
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
                // Each value is read only if its key is present, so absent keys leave "" and 0; a
                // key stored with null leaves animType null, which the equals calls below
                // tolerate.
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
        // For example, "slide" picks the pull_right pair, and "" or any unknown name falls back to
        // enterAnim and exitAnim, where 0 means no animation to the platform. The transition takes
        // effect only right after startActivity or finish.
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

    /**
     * 返回指定的Class实例
     *
     * @param resId resourceId
     * @return T extends View
     */
    public <T extends View> T getView(final int resId) {
        return (T) findViewById(resId);
    }

    public <T extends Fragment> T findFragment(int resId) {
        // Looks up by container id in the support manager. The unchecked cast means a wrong T
        // fails in the caller with ClassCastException, and no match gives null.
        return (T) obtainFragmentManager().findFragmentById(resId);
    }

    public <T extends Fragment> T findFragmentByTag(String tag) {
        return (T) obtainFragmentManager().findFragmentByTag(tag);
    }

    public FragmentManager obtainFragmentManager() {
        return getSupportFragmentManager();
    }

    /* ****************************************************************************
     * 屏蔽/处理 返回事件
     * ****************************************************************************/

    /**
     * 系统返回
     */
    @Override
    public void onBackPressed() {
        // Passes -1 and a null event, so handleBackPressed overrides must cope with null.
        handleBackPressed(-1, null);
    }

    /**
     * App返回
     *
     * @param keyCode 按键编码
     * @param event   事件
     * @return handled
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean handled;
        // 返回键
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // 首次按下
            if (0 == event.getRepeatCount()) {
                // Only the first down event of a back press is consumed; held-key repeats and
                // other keys go to the platform.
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
     * 初始化控件事件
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
    protected void handleBackPressed(final int keyCode, final KeyEvent event) {
        // Finishes with RESULT_OK and no data.
        ActivityUtils.finishWithResult(this, RESULT_OK, null);
    }

    protected abstract void initData();

    protected void onSwipeFinished(Activity activity) {
    }

    /**
     * 初始化布局
     *
     * @param bundle Bundle
     */
    protected abstract void initLayout(Bundle bundle);

    /**
     * 界面状态触发
     *
     * @param stateId 状态
     */
    protected final void registerStateCallback(int stateId) {
        // Every call registers a fresh StateListener, and its stateId is handed back to each
        // onState hook, so one activity can tell several registered ids apart.
        StateDispatcher.register(new StateListener(stateId));
    }

    /**
     * The class is inner so that each callback reaches this activity's hooks; stateId is fixed
     * when the listener is made.
     */
    class StateListener implements StateCallback {
        private int stateId;

        public StateListener(int stateId) {
            this.stateId = stateId;
        }

        @Override public void onEmpty() {
            BaseFragmentActivity.this.onStateEmpty(stateId);
        }

        @Override public void onError() {
            BaseFragmentActivity.this.onStateError(stateId);
        }

        @Override public void onLoading() {
            BaseFragmentActivity.this.onStateLoading(stateId);
        }

        @Override public void onContent() {
            BaseFragmentActivity.this.onStateContent(stateId);
        }
    }

    protected void onStateEmpty(int stateId) {
    }

    protected void onStateError(int stateId) {
    }

    protected void onStateLoading(int stateId) {
    }

    protected void onStateContent(int stateId) {
    }
}
