/*
 * Title-bar and loading-page helpers for activities whose layout contains shared ids such as
 * tv_title, ib_left, ib_right, tv_right, btn_onclick and the loading-complete views. Each helper
 * looks its view up by id on every call. The setX variants that take a label or icon both show the
 * view and attach a click listener that calls an overridable hook, while the Icon and Text-only
 * variants change content alone. switchFragment keeps the most recently passed fragment visible by
 * hiding the previous one, tracked in currentFragment.
 */
package com.alreza.basics.ui;

import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.core.lib.base.presenter.MvpView;
import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.DataUtils;
import com.alreza.dashen.R;

/**
 * 带标题栏的页面基类
 */
public abstract class TopCompatActivity<V extends MvpView, P extends Presenter> extends AppBaseCompatActivity<V, P> {

    /**
     * Last fragment passed to switchFragment; null until the first switch, which is why the first
     * call adds without hiding.
     */
    private Fragment currentFragment;

    //设置文本
    protected void setTitleRes(@StringRes int titleId) {
        showTitle(getString(titleId));
    }
    //设置文本
    protected void showTitle(String title) {
        findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }
    //设置左边图片
    protected void setLeftButton(@DrawableRes int iconId) {
        // Shows the button and routes clicks to onLeftButtonClick; calling again replaces the
        // earlier listener.
        findViewById(R.id.ib_left).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.ib_left)).setImageResource(iconId);
        findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLeftButtonClick(view);
            }
        });
    }

    protected void onLeftButtonClick(View view) {
        // Default left action calls handleBackPressed with -1 and null.
        handleBackPressed(-1, null);
    }
    //设置右边图片
    protected void setRightButtonIcon(@DrawableRes int iconId) {
        ((ImageButton) findViewById(R.id.ib_right)).setImageResource(iconId);
    }

    /**
     * The right image button shares onRightTextClick with the right text, so overriding that one
     * hook changes both.
     */
    protected void setRightButton(@DrawableRes int iconId) {
        findViewById(R.id.ib_right).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.ib_right)).setImageResource(iconId);
        findViewById(R.id.ib_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightTextClick(view);
            }
        });
    }


    //设置两个右边图片
    protected void showTwoRightButton() {
        // Only changes visibility; no listener is attached, unlike setTwoRightButton.
        findViewById(R.id.ib_two_right).setVisibility(View.VISIBLE);
    }

    protected void hideTwoRightButton() {
        findViewById(R.id.ib_two_right).setVisibility(View.GONE);
    }

    protected void setTwoRightButtonIcon(@DrawableRes int iconId) {
        ((ImageButton) findViewById(R.id.ib_two_right)).setImageResource(iconId);
    }

    protected void setTwoRightButton(@DrawableRes int iconId) {
        findViewById(R.id.ib_two_right).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.ib_two_right)).setImageResource(iconId);
        findViewById(R.id.ib_two_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTwoRightButtonClick(view);
            }
        });
    }

    /**
     * Default ignores clicks on the second right button.
     */
    protected void onTwoRightButtonClick(View view) {}

    //设置右边文本
    protected void setRightTextRes(@StringRes int textId) {
        setRightText(getString(textId));
    }

    /**
     * Shows tv_right, sets its text and routes clicks to onRightTextClick.
     */
    protected void setRightText(String text) {
        findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_right)).setText(text);
        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightTextClick(view);
            }
        });
    }

    protected void onRightTextClick(View view) {
        // By default the right controls behave like back, calling handleBackPressed with -1 and
        // null.
        handleBackPressed(-1, null);
    }

    //中间按钮文本设置
    protected void setConfirmButtonText(String text) {
        ((Button) findViewById(R.id.btn_onclick)).setText(text);
    }
    //中间按钮显示
    protected void showConfirmButton() {
        // Shows the middle button and wires it to onConfirmClick without touching its text;
        // setConfirmButton does both.
        findViewById(R.id.btn_onclick).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_onclick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmClick(view);
            }
        });
    }

    protected void setConfirmButtonRes(@StringRes int textId) {
        setConfirmButton(getString(textId));
    }

    protected void setConfirmButton(String text) {
        ((Button) findViewById(R.id.btn_onclick)).setText(text);

        findViewById(R.id.btn_onclick).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_onclick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmClick(view);
            }
        });
    }
    /**
     * Default ignores confirm clicks.
     */
    protected void onConfirmClick(View view) { }

    //加载页
    protected void setCompleteTipRes(@StringRes int textId) {
        showCompleteTip(getString(textId));
    }
    //加载页文字
    protected void showCompleteTip(String tip) {
        findViewById(R.id.tv_loading_complete).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_loading_complete)).setText(tip);
    }

    protected void hideCompleteTip() {
        findViewById(R.id.tv_loading_complete).setVisibility(View.GONE);
    }
    //加载页面图片
    protected void setCompleteIcon(@DrawableRes int iconId) {
        findViewById(R.id.iv_loading_complete).setVisibility(View.VISIBLE);
        // Set as the background, not the image source, so the drawable is stretched to the view's
        // bounds.
        findViewById(R.id.iv_loading_complete).setBackgroundResource(iconId);
    }

    protected void hideCompleteIcon() {
        findViewById(R.id.iv_loading_complete).setVisibility(View.GONE);
    }

    /**
     * Only hides iv_loading; LoadingActivity overrides it to also stop its frame animation.
     */
    protected void hideLoadingIcon() {
        findViewById(R.id.iv_loading).setVisibility(View.GONE);
    }
    //显示隐藏加载组件
    protected void showCompleteLayout() {
        findViewById(R.id.ll_loading_complete).setVisibility(View.VISIBLE);
    }

    protected void hideCompleteLayout() {
        findViewById(R.id.ll_loading_complete).setVisibility(View.GONE);
    }
    //加载提示文字
    protected void setTipRes(@StringRes int textId) {
        showTip(getString(textId));
    }

    protected void showTip(String tip) {
        findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_tip)).setText(tip);
    }
    //加载页按钮
    protected void setCompleteButtonRes(@StringRes int textId) {
        setCompleteButton(getString(textId));
    }

    protected void setCompleteButton(String text) {

        ((Button) findViewById(R.id.btn_loading_complete)).setText(text);
        // Shows btn_loading_complete and routes clicks to onCompleteButtonClick.
        findViewById(R.id.btn_loading_complete).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_loading_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCompleteButtonClick(view);
            }
        });
    }

    protected void hideCompleteButton() {
        findViewById(R.id.btn_loading_complete).setVisibility(View.GONE);
    }

    protected void onCompleteButtonClick(View view) { }
    //提示点
    protected boolean isObsessiveDotShown() {
        // Reads visibility straight from the view, so it reflects changes made outside these
        // helpers too.
        return findViewById(R.id.iv_obsessive_dot).getVisibility() == View.VISIBLE;
    }

    protected void showObsessiveDot() {
        findViewById(R.id.iv_obsessive_dot).setVisibility(View.VISIBLE);
    }

    protected void hideObsessiveDot() {
        findViewById(R.id.iv_obsessive_dot).setVisibility(View.GONE);
    }

    //switchFragment：相当于一个实现开关
    protected final void switchFragment(@IdRes int containerId, Fragment fragment) {
        // Final, so subclasses keep this hide/add/show policy. Each call opens its own
        // transaction, and commit schedules it to run later on the main thread.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //add
        if (DataUtils.isNull(currentFragment)) {
            transaction.add(containerId, fragment).commit();
        } else if (!fragment.isAdded()) {
            transaction.hide(currentFragment).add(containerId, fragment).commit();
        } else {
            // Already added, so it is shown again instead of added twice. Example: A added, then B
            // added with A hidden, then switching back to A hides B and shows A.
            transaction.hide(currentFragment).show(fragment).commit();
        }
        // Recorded even when fragment is already currentFragment, in which case the hide followed
        // by show leaves it visible.
        currentFragment = fragment;
    }
}
