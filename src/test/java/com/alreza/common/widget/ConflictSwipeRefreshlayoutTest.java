/*
 * Checks ConflictSwipeRefreshlayout's touch interception with hand-made gestures on a layout
 * holding one plain child view; intercepts() feeds one event at a time, and every gesture is
 * closed by ACTION_UP before the next ACTION_DOWN.
 */
package com.alreza.common.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.alreza.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ConflictSwipeRefreshlayoutTest extends AppTest {

    /**
     * MotionEvent.obtain takes events from a shared pool, so each one is recycled after the call.
     */
    private static boolean intercepts(ConflictSwipeRefreshlayout layout, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        boolean intercepted = layout.onInterceptTouchEvent(event);
        event.recycle();
        return intercepted;
    }

    @Test
    public void leavesSidewaysDragsToItsChildAndStillPullsToRefresh() {
        ConflictSwipeRefreshlayout layout = new ConflictSwipeRefreshlayout(RuntimeEnvironment.getApplication(), null);
        layout.addView(new View(RuntimeEnvironment.getApplication()));
        // a vertical pull is the refresh layout's own
        assertFalse(intercepts(layout, MotionEvent.ACTION_DOWN, 100, 100));
        // 2 px across against 200 px down counts as vertical, so the layout intercepts.
        assertTrue(intercepts(layout, MotionEvent.ACTION_MOVE, 102, 300));
        intercepts(layout, MotionEvent.ACTION_UP, 102, 300);
        // once sideways, the whole gesture stays with the child, even if it turns downwards
        assertFalse(intercepts(layout, MotionEvent.ACTION_DOWN, 100, 100));
        // 100 px across against 5 px down makes the gesture sideways from its first move.
        assertFalse(intercepts(layout, MotionEvent.ACTION_MOVE, 200, 105));
        assertFalse(intercepts(layout, MotionEvent.ACTION_MOVE, 200, 400));
        intercepts(layout, MotionEvent.ACTION_UP, 200, 400);
    }
}
