/*
 * Spaces items in a horizontal RecyclerView. The default mode puts 15dp before every item and also
 * after the last one. The right-aligned mode puts 10dp after every item except the last.
 */
package com.alreza.common.spacing;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.core.lib.util.DensityUtil;

public class HorizontalSpaceDecoration extends RecyclerView.ItemDecoration {

    private boolean isRightAligned = false;

    private int spacing;

    public HorizontalSpaceDecoration() {
        spacing = DensityUtil.dpToPx(15f);
    }

    public HorizontalSpaceDecoration(boolean isRightAligned) {
        this.isRightAligned = isRightAligned;
        spacing = DensityUtil.dpToPx(10f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if (isRightAligned) {
            // Position + 1 equal to the item count marks the last item, e.g. position 3 of 4
            // items.
            if (parent.getChildPosition(view) + 1 == parent.getAdapter().getItemCount()) {
                outRect.right = 0;
            } else {
                outRect.right = spacing;
            }
        } else {
            // Left space on every item, plus right space on the last one, gives equal 15dp gaps at
            // both row ends.
            outRect.left = spacing;

            if (parent.getChildPosition(view) + 1 == parent.getAdapter().getItemCount()) {
                outRect.right = spacing;
            } else {
                outRect.right = 0;
            }

        }
    }
}
