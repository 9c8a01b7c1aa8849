/*
 * A SwipeRefreshLayout that lets horizontal drags pass to its children. A gesture counts as
 * horizontal once its x travel from the down point exceeds both the touch slop and its y travel.
 * From then until the next DOWN, UP or CANCEL, interception returns false without consulting
 * super.
 */
package com.alreza.common.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ConflictSwipeRefreshlayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private boolean isHorizontalSwipe;
    private float downX;
    private float downY;

    public ConflictSwipeRefreshlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // 横向滑动时不拦截，交给子控件处理
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean isIntercepted = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isHorizontalSwipe = false;
                break;
            // DOWN still reaches super, which needs it to start its own tracking of the gesture.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                isHorizontalSwipe = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!this.isHorizontalSwipe) {
                    float moveX = event.getX();
                    float moveY = event.getY();
                    float deltaX = Math.abs(moveX - this.downX);
                    float deltaY = Math.abs(moveY - this.downY);
                    // Example with a slop of 16 px and a down point at (100,100). A move to
                    // (130,110) gives 30 > 16 and 30 > 10, so the gesture is horizontal. A move to
                    // (105,140) gives 5 and falls through to super.
                    if ((deltaX > this.touchSlop) && (deltaX > deltaY)) {
                        this.isHorizontalSwipe = true;
                        return isIntercepted;
                    }
                } else {
                    return isIntercepted;
                }
                break;
            default:
                break;
        }
        if (!isIntercepted) {
            isIntercepted = super.onInterceptTouchEvent(event);
        }
        return isIntercepted;
    }
}
