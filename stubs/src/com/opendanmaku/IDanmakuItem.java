// Stand-in for OpenDanmaku (com.opendanmaku.IDanmakuItem): one comment that scrolls across a DanmakuView.
package com.opendanmaku;

import android.graphics.Canvas;

public interface IDanmakuItem {

    /** Places the item at the start of its run: x (left) and y (text baseline) in the view. */
    void setStartPosition(int x, int y);

    /** Draws the item at its current place, moving it on with the time passed. */
    void doDraw(Canvas canvas);

    int getWidth();

    int getHeight();

    int getCurrX();

    /** True once the item has left the view on the left. */
    boolean isOut();
}
