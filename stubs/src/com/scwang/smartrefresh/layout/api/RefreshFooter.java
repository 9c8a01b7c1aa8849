// Stand-in for SmartRefreshLayout 1.0.x: com.scwang.smartrefresh.layout.api.RefreshFooter (the view shown below the content while loading more).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {

    View getView();

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);

    /** The load has ended; returns how long (ms) the finished state stays on screen. */
    int onFinish(RefreshLayout layout, boolean success);

    /** Shows or clears the "no more data" state; returns true if the footer shows it. */
    boolean setLoadmoreFinished(boolean finished);
}
