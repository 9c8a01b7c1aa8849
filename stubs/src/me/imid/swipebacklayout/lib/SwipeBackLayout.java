// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib.SwipeBackLayout, the app's fork with setSwipeProcess):
// a FrameLayout that takes over an activity's content and lets the user drag it off from the edge to finish the
// activity, through the support library's ViewDragHelper.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

/**
 * Lays out its one content child at contentLeft/contentTop, which the drag callback updates as
 * ViewDragHelper moves the view, so a drag offset survives relayouts. Dragging starts only from an
 * enabled edge strip. A release, or scrollToFinishActivity, settles the view, and computeScroll
 * keeps that animation going frame by frame. Reaching 100% of the width or height calls the
 * SwipeProcess and finishes the activity with no exit animation. The finish threshold and scrim
 * colour are fixed constants here, with no setters.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;
    public static final int EDGE_BOTTOM = ViewDragHelper.EDGE_BOTTOM;

    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3F;
    private static final int SCRIM_COLOR = 0x99000000;

    /** Told when a swipe has carried the page off screen, just before the activity finishes (fork addition). */
    public interface SwipeProcess {
        void onFinish(Activity activity);
    }

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View contentView;
    private SwipeProcess swipeProcess;
    private boolean enable = true;
    private int edgeFlags = EDGE_LEFT;
    private final float scrollThreshold = DEFAULT_SCROLL_THRESHOLD;
    private float scrollPercent;
    private int contentLeft;
    private int contentTop;
    private boolean inLayout;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
        float density = getResources().getDisplayMetrics().density;
        dragHelper.setMinVelocity(400 * density);
    }

    private void setContentView(View view) {
        contentView = view;
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    /** Width (px) of the edge strip that starts a swipe. ViewDragHelper keeps it in a private field. */
    public void setEdgeSize(int size) {
        try {
            Field field = ViewDragHelper.class.getDeclaredField("mEdgeSize");
            field.setAccessible(true);
            field.setInt(dragHelper, size);
        } catch (Exception e) {
            // keep ViewDragHelper's default edge size
        }
    }

    public void setSwipeProcess(SwipeProcess process) {
        swipeProcess = process;
    }

    /** Moves the activity's decor content into this layout and puts this layout in the decor view. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        decor.removeView(decorChild);
        addView(decorChild);
        setContentView(decorChild);
        decor.addView(this);
    }

    /** Slides the content off screen; the activity finishes when it is gone. */
    public void scrollToFinishActivity() {
        if (contentView == null) {
            return;
        }
        int width = contentView.getWidth();
        int left = 0;
        int top = 0;
        if ((edgeFlags & EDGE_LEFT) != 0) {
            left = width;
        } else if ((edgeFlags & EDGE_RIGHT) != 0) {
            left = -width;
        } else if ((edgeFlags & EDGE_BOTTOM) != 0) {
            top = -contentView.getHeight();
        }
        dragHelper.smoothSlideViewTo(contentView, left, top);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enable) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        inLayout = true;
        if (contentView != null) {
            contentView.layout(contentLeft, contentTop, contentLeft + contentView.getMeasuredWidth(),
                    contentTop + contentView.getMeasuredHeight());
        }
        inLayout = false;
    }

    @Override
    public void requestLayout() {
        if (!inLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == contentView && scrollPercent > 0 && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            // darkens what shows beside the sliding page
            int alpha = (int) (((SCRIM_COLOR & 0xff000000) >>> 24) * (1 - scrollPercent));
            int color = alpha << 24 | (SCRIM_COLOR & 0xffffff);
            canvas.save();
            if (child.getLeft() > 0) {
                canvas.clipRect(0, 0, child.getLeft(), getHeight());
            } else if (child.getRight() < getWidth()) {
                canvas.clipRect(child.getRight(), 0, getWidth(), getHeight());
            } else {
                canvas.clipRect(0, child.getBottom(), getWidth(), getHeight());
            }
            canvas.drawColor(color);
            canvas.restore();
        }
        return result;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        private int trackingEdge;

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            if (!enable || view != contentView) {
                return false;
            }
            for (int edge : new int[]{EDGE_LEFT, EDGE_RIGHT, EDGE_BOTTOM}) {
                if ((edgeFlags & edge) != 0 && dragHelper.isEdgeTouched(edge, pointerId)) {
                    trackingEdge = edge;
                    if (activity != null) {
                        Utils.convertActivityToTranslucent(activity);
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return edgeFlags & (EDGE_LEFT | EDGE_RIGHT);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return edgeFlags & EDGE_BOTTOM;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (trackingEdge == EDGE_LEFT) {
                return Math.min(child.getWidth(), Math.max(left, 0));
            } else if (trackingEdge == EDGE_RIGHT) {
                return Math.min(0, Math.max(left, -child.getWidth()));
            }
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (trackingEdge == EDGE_BOTTOM) {
                return Math.min(0, Math.max(top, -child.getHeight()));
            }
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            contentTop = top;
            if (trackingEdge == EDGE_BOTTOM) {
                scrollPercent = Math.abs((float) top / contentView.getHeight());
            } else {
                scrollPercent = Math.abs((float) left / contentView.getWidth());
            }
            invalidate();
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                if (swipeProcess != null) {
                    swipeProcess.onFinish(activity);
                }
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            int height = releasedChild.getHeight();
            int left = 0;
            int top = 0;
            if (trackingEdge == EDGE_LEFT) {
                left = xvel > 0 || (xvel == 0 && scrollPercent > scrollThreshold) ? width : 0;
            } else if (trackingEdge == EDGE_RIGHT) {
                left = xvel < 0 || (xvel == 0 && scrollPercent > scrollThreshold) ? -width : 0;
            } else if (trackingEdge == EDGE_BOTTOM) {
                top = yvel < 0 || (yvel == 0 && scrollPercent > scrollThreshold) ? -height : 0;
            }
            dragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }
    }
}
