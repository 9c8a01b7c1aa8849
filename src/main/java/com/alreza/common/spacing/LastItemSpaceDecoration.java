/*
 * Adds an 18dp bottom gap only under the last item of a RecyclerView.
 */
package com.alreza.common.spacing;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.core.lib.util.DensityUtil;

public class LastItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private int bottomSpace = DensityUtil.dpToPx(18f);

    public LastItemSpaceDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position + 1 equal to the item count marks the last item; every other item gets a bottom
        // offset of 0.
        if (parent.getAdapter().getItemCount() == parent.getChildPosition(view) + 1) {
            outRect.bottom = bottomSpace;
        } else {
            outRect.bottom = 0;
        }
    }
}
