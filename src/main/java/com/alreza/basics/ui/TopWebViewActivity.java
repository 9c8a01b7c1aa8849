/*
 * Title bar helpers for web view screens. Each show method first checks that its view exists in
 * the layout, so screens without that view are skipped, then makes it visible, fills it and wires
 * its clicks. The left button goes to onLeftClick, and both the right icon and the right text go
 * to onRightClick. By default both hooks call handleBackPressed with -1 and null, so each button
 * acts as a back button until a subclass overrides its hook.
 */
package com.alreza.basics.ui;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.core.lib.base.presenter.MvpView;
import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.DataUtils;
import com.alreza.dashen.R;

public abstract class TopWebViewActivity<V extends MvpView, P extends Presenter> extends AppWebViewActivity<V, P> {

    protected void showTitleRes(@StringRes int resId) {
        showTitle(getString(resId));
    }

    protected void showTitle(String title) {
        if (DataUtils.isNotNull(findViewById(R.id.tv_title))) {
            findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        }
    }

    protected void showLeftButton(@DrawableRes int resId) {
        if (DataUtils.isNotNull(findViewById(R.id.ib_left))) {
            findViewById(R.id.ib_left).setVisibility(View.VISIBLE);
            ((ImageButton) findViewById(R.id.ib_left)).setImageResource(resId);

            // The listener is set on every call, replacing any earlier one.
            findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLeftClick(view);
                }
            });
        }
    }

    protected void onLeftClick(View view) {
        handleBackPressed(-1, null);
    }

    protected void showRightButton(@DrawableRes int resId) {
        if (DataUtils.isNotNull(findViewById(R.id.ib_right))) {
            findViewById(R.id.ib_right).setVisibility(View.VISIBLE);
            ((ImageButton) findViewById(R.id.ib_right)).setImageResource(resId);

            findViewById(R.id.ib_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRightClick(view);
                }
            });
        }
    }

    protected void showRightTextRes(@StringRes int resId) {
        showRightText(getString(resId));
    }

    protected void showRightText(String text) {
        if (DataUtils.isNotNull(findViewById(R.id.tv_right))) {
            findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_right)).setText(text);

            // Shares onRightClick with the right icon button, so one override handles both.
            findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRightClick(view);
                }
            });
        }
    }

    /**
     * Same default as onLeftClick; override to give the right side its own action.
     */
    protected void onRightClick(View view) {
        handleBackPressed(-1, null);
    }
}
