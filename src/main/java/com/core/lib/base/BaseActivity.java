/*
 * Base for plain activities that adds edge-swipe dismissal, transition animations read from launch
 * extras, back-key routing and per-id state callbacks. onCreate registers the activity with
 * ActivityStack and builds the swipe helper when isSwipeBackEnabled allows it. It then calls
 * initLayout, reads the extras, and calls initViews and initData in that order; onDestroy
 * unregisters the activity. Every back path, system or key, ends in handleBackPressed, which runs
 * the subclass's prepareExit and then finishes.
 */
package com.core.lib.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public abstract class BaseActivity extends Activity {

    private static final String TAG = BaseActivity.class.getSimpleName();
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
            // The helper exists only when swipe-back is enabled, and swipeCallback dereferences
            // it, so every swipeCallback call must come after this line.
            swipeHelper = new SwipeBackActivityHelper(this);
            swipeHelper.onActivityCreate();
            // 边缘触发范围
            swipeCallback.getSwipeBackLayout().setEdgeSize(DeviceUtils.getScreenEdgeSize());
            // 可滑动范围: 左边缘
            swipeCallback.getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
            // swipeListener is already set here, although it is declared further down, because
            // field initializers run during construction, ahead of onCreate.
            swipeCallback.getSwipeBackLayout().setSwipeProcess(swipeListener);
        }
        // The extras are parsed after initLayout, so animType, enterAnim and exitAnim still hold
        // their defaults while initLayout runs.
        initLayout(savedInstanceState);
        parseIntentExtras();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // isSwipeBackEnabled must give the same answer here as in onCreate; if it turns from false
        // to true in between, swipeHelper is still null at this call.
        if (isSwipeBackEnabled()) {
            swipeHelper.onPostCreate();
        }
    }

    @Override public View findViewById(int id) {
        View v = super.findViewById(id);
        // Falls back to the swipe helper's lookup only when the normal lookup returns null and the
        // helper was created, so with swipe-back off this is the plain Activity lookup.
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

    private SwipeBackLayout.SwipeProcess swipeListener = new SwipeBackLayout.SwipeProcess() {
        @Override public void onFinish(Activity activity) {
            onSwipeFinished(activity);
        }
    };

    private SwipeBackActivityBase swipeCallback = new SwipeBackActivityBase() {
        @Override public SwipeBackLayout getSwipeBackLayout() {
            return BaseActivity.this.swipeHelper.getSwipeBackLayout();
        }

        @Override public void setSwipeBackEnable(boolean enable) {
            getSwipeBackLayout().setEnableGesture(enable);
        }

        @Override public void scrollToFinishActivity() {
            Utils.convertActivityToTranslucent(BaseActivity.this);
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
                // A key stored with a null string still leaves animType null, which
                // applyActivityAnimation tolerates because it calls equals on the literals.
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
        // Each named type picks a fixed AnimRes pair, and any other value, including the default
        // empty string, uses the pair from the extras. For example, with no extras the call is
        // overridePendingTransition(0, 0), which the platform treats as no animation. The platform
        // applies it only right after startActivity or finish.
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
    public <T extends View> T getView(int resId) {
        // The cast is unchecked because T erases to View, so a wrong target type fails with
        // ClassCastException where the caller assigns the result, and an unknown id returns null.
        return (T) findViewById(resId);
    }

    /* ****************************************************************************
     * 屏蔽/处理 系统和app主题UI返回事件
     * ****************************************************************************/
    /**
     * 屏蔽系统返回事件
     */
    @Override
    public void onBackPressed() {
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
                // Only the first down event of a back press (repeat count 0) is consumed here;
                // repeats from a held key and all other keys go to the platform handling.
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
     * 初始化数据事件
     */
    protected void initData() {
    }

    /**
     * 返回上一界面事件
     *
     * @param keyCode 按键编码
     * @param event   事件
     *                该事件中释放资源并返回默认码给页面容器
     */
    protected void handleBackPressed(final int keyCode, final KeyEvent event) {
        prepareExit();
        // Because the system path passes -1 and null, overrides must accept a null event;
        // prepareExit always runs before the finish call.
        ActivityUtils.finishWithResult(this, RESULT_OK, null);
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
     * 界面状态触发
     *
     * @param stateId 状态
     */
    protected final void registerStateCallback(int stateId) {
        // Each call registers a new StateListener bound to stateId, and the id is passed back into
        // every onState hook, so one activity can tell several registered states apart.
        StateDispatcher.register(new StateListener(stateId));
    }

    class StateListener implements StateCallback {
        private int stateId;

        public StateListener(int stateId) {
            this.stateId = stateId;
        }

        @Override public void onEmpty() {
            BaseActivity.this.onStateEmpty(stateId);
        }

        @Override public void onError() {
            BaseActivity.this.onStateError(stateId);
        }

        @Override public void onLoading() {
            BaseActivity.this.onStateLoading(stateId);
        }

        @Override public void onContent() {
            BaseActivity.this.onStateContent(stateId);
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

    protected abstract void prepareExit();
}
