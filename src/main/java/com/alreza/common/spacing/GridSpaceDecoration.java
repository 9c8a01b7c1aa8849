/*
 * Spaces a two-column RecyclerView grid while leaving position 0 without offsets. Later items get
 * vertical gaps, and their side margins alternate by the parity of their position.
 */
package com.alreza.common.spacing;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.core.lib.util.DensityUtil;

public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private int verticalSpace = DensityUtil.dpToPx(15f);

    private int outerSpace = DensityUtil.dpToPx(20f);

    private int innerSpace = DensityUtil.dpToPx(10);

    public GridSpaceDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if (0 != parent.getChildPosition(view)) {

            // Positions 1 and 2 also get top space; every item after position 0 gets 15dp at the
            // bottom.
            if (2 >= parent.getChildPosition(view)) {
                outRect.top = verticalSpace;
            }

            outRect.bottom = verticalSpace;

            // Odd positions get 20dp left and 10dp right, even ones the reverse, so a pair such as
            // 1 and 2 mirror each other.
            if (1 == parent.getChildPosition(view) % 2) {

                outRect.left = outerSpace;
                outRect.right = innerSpace;
            } else {

                outRect.left = innerSpace;
                outRect.right = outerSpace;
            }
        }
    }
}
