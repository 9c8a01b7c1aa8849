// Stand-in for SmartRefreshLayout 1.0.x: com.scwang.smartrefresh.layout.api.RefreshHeader (the view shown above the content while pulling down).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {

    View getView();

    /** Called by the layout on every state change. */
    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);

    /** The refresh has ended; returns how long (ms) the finished state stays on screen. */
    int onFinish(RefreshLayout layout, boolean success);
}
