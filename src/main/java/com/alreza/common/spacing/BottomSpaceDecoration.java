/*
 * Adds the same bottom gap under every RecyclerView item, converting the constructor's dp value to
 * pixels once.
 */
package com.alreza.common.spacing;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.core.lib.util.DensityUtil;

public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {

    private int bottomSpace;

    public BottomSpaceDecoration(int space) {
        bottomSpace = DensityUtil.dpToPx(space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Only bottom is set, e.g. new BottomSpaceDecoration(8) gives each item 8dp below it.
        outRect.bottom = bottomSpace;
    }
}
