/*
 * Binds ranking rows with a name, a caught count and an avatar. It sizes each row and picks a top,
 * middle or bottom background from the holder's layout position. The pixel sizes are computed once
 * from dp.
 */
package com.alreza.view.user.information.adapter;

import android.content.Context;
import android.widget.FrameLayout;

import com.core.lib.util.DataUtils;
import com.core.lib.util.DensityUtil;
import com.alreza.bean.RankingItem;
import com.alreza.common.util.ImageLoader;
import com.alreza.dashen.R;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class RankingAdapter extends BaseInfoAdapter<RankingItem> {

    private int horizontalMargin;
    private int topHeight;
    private int normalHeight;

    public RankingAdapter(Context context) {
        super(context, R.layout.item_ranking);
        // Margin 15 dp, normal height 70 dp and top height 85 dp are converted to pixels once per
        // adapter.
        horizontalMargin = DensityUtil.dpToPx(15.0F);
        normalHeight = DensityUtil.dpToPx(70.0F);
        topHeight = DensityUtil.dpToPx(85.0F);
    }

    @Override
    protected void convert(ViewHolder holder, RankingItem item, int position) {
        if (DataUtils.isNotEmpty(item)) {
            holder.setText(R.id.tv_name, item.getNa());
            holder.setText(R.id.tv_number, mContext.getString(R.string.caught_in_the, item.getNu()));
            ImageLoader.loadImage(mContext, item.getHd(), holder.getView(R.id.iv_image));
            // Layout position, not the bound position, is compared with getItemCount(). With 10
            // items, layout position 10 in edit mode gets btn_onclick_bottom, an 85 dp fl_bg and
            // no ic_long.
            if (editMode && holder.getLayoutPosition() == getItemCount()) {
                holder.getView(R.id.rl_item).setBackgroundResource(R.drawable.btn_onclick_bottom);
                holder.getView(R.id.fl_bg).getLayoutParams().height = topHeight;
                ((FrameLayout.LayoutParams) holder.getView(R.id.rl_item).getLayoutParams()).setMargins(horizontalMargin, 0, horizontalMargin, 0);
                holder.setVisible(R.id.ic_long, false);
            } else {
                // Layout position 1 gets btn_onclick_top and other rows get btn_onclick. rl_item's
                // params are cast to FrameLayout.LayoutParams in both branches, so its parent must
                // be a FrameLayout. All rows get 15 dp side margins.
                holder.getView(R.id.rl_item).setBackgroundResource(holder.getLayoutPosition() == 1 ? R.drawable.btn_onclick_top :
                        R.drawable.btn_onclick);
                ((FrameLayout.LayoutParams) holder.getView(R.id.rl_item).getLayoutParams()).setMargins(horizontalMargin, 0, horizontalMargin, 0);
                holder.getView(R.id.fl_bg).getLayoutParams().height = normalHeight;
                holder.setVisible(R.id.ic_long, true);
            }
        }
    }
}
