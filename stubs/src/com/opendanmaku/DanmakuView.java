// Stand-in for OpenDanmaku (com.opendanmaku.DanmakuView, the app's fork): a view that runs comments right to left in
// horizontal lanes; queued items enter a lane as soon as it has room. Fork additions: setIsShow (whether the running
// comments are drawn) and getColors (a random comment colour resource id).
package com.opendanmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class DanmakuView extends View {
    private static final int[] COLORS = {
            android.R.color.white,
            android.R.color.holo_orange_light,
            android.R.color.holo_blue_light,
            android.R.color.holo_green_light,
            android.R.color.holo_red_light,
            android.R.color.holo_purple
    };

    private final LinkedList<IDanmakuItem> waiting = new LinkedList<>();
    private final List<List<IDanmakuItem>> lanes = new ArrayList<>();
    private final Random random = new Random();
    private final int laneHeight;
    private final int gap;
    private boolean running;
    private boolean isShow;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        laneHeight = (int) (30 * density);
        gap = (int) (20 * density);
    }

    public void addItem(IDanmakuItem item) {
        synchronized (waiting) {
            waiting.add(item);
        }
        invalidate();
    }

    /** Starts running the comments. */
    public void show() {
        running = true;
        invalidate();
    }

    /** Whether the running comments are drawn (they keep their queue while hidden). */
    public void setIsShow(boolean show) {
        isShow = show;
        invalidate();
    }

    /** A random comment colour, as a colour resource id. */
    public int getColors() {
        return COLORS[random.nextInt(COLORS.length)];
    }

    private void ensureLanes() {
        int count = Math.max(1, getHeight() / laneHeight);
        while (lanes.size() < count) {
            lanes.add(new ArrayList<IDanmakuItem>());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        ensureLanes();
        boolean busy = false;
        for (int i = 0; i < lanes.size(); i++) {
            List<IDanmakuItem> lane = lanes.get(i);
            for (Iterator<IDanmakuItem> it = lane.iterator(); it.hasNext(); ) {
                IDanmakuItem item = it.next();
                if (item.isOut()) {
                    it.remove();
                } else if (isShow) {
                    item.doDraw(canvas);
                } else {
                    // hidden: move on without drawing
                    canvas.save();
                    canvas.clipRect(0, 0, 0, 0);
                    item.doDraw(canvas);
                    canvas.restore();
                }
            }
            IDanmakuItem last = lane.isEmpty() ? null : lane.get(lane.size() - 1);
            if (last == null || last.getCurrX() + last.getWidth() + gap < getWidth()) {
                IDanmakuItem next;
                synchronized (waiting) {
                    next = waiting.poll();
                }
                if (next != null) {
                    int baseline = i * laneHeight + (laneHeight + next.getHeight()) / 2 - next.getHeight() / 4;
                    next.setStartPosition(getWidth(), baseline);
                    lane.add(next);
                }
            }
            busy |= !lane.isEmpty();
        }
        synchronized (waiting) {
            busy |= !waiting.isEmpty();
        }
        if (busy) {
            postInvalidateOnAnimation();
        }
    }
}
