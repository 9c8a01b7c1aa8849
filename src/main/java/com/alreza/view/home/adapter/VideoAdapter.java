/*
 * Binds VersionInfo items to item_video rows showing a name, a time and an image. Each row is
 * styled by its layout position so the rows read as one grouped card. A row gets a top, middle or
 * bottom background with matching margins, and the ic_long view is hidden on the bottom row.
 */
package com.alreza.view.home.adapter;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.core.lib.util.DataUtils;
import com.core.lib.util.DensityUtil;
import com.alreza.bean.VersionInfo;
import com.alreza.common.util.ImageLoader;
import com.alreza.dashen.R;
import com.alreza.view.user.information.adapter.BaseInfoAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class VideoAdapter extends BaseInfoAdapter<VersionInfo> {

    /**
     * 15 dp in pixels, used for both side margins and for the gap below every row except the
     * bottom one.
     */
    private int itemMargin;

    public VideoAdapter(Context context) {
        super(context, R.layout.item_video);
        itemMargin = DensityUtil.dpToPx(15);
    }

    @Override
    protected void convert(ViewHolder holder, VersionInfo versionInfo, int position) {
        if (DataUtils.isNotEmpty(versionInfo)) {
            //名称
            holder.setText(R.id.tv_name, versionInfo.getNa());
            //时间
            holder.setText(R.id.tv_time, versionInfo.getDt());
            //图片
            ImageLoader.loadImage(mContext, versionInfo.getHd(), holder.getView(R.id.iv_image));
            // The bottom row is at position itemCount - 1 in editMode and at position itemCount
            // otherwise. For example, with getItemCount() 5 that is position 4 or position 5. The
            // bottom row gets the bottom background and no bottom margin.
            if ((editMode && holder.getLayoutPosition() + 1 == getItemCount()) || (!editMode && holder.getLayoutPosition() == getItemCount())) {
                holder.getView(R.id.rl_item).setBackgroundResource(R.drawable.btn_onclick_bottom);
                ((FrameLayout.LayoutParams) holder.getView(R.id.rl_item).getLayoutParams()).setMargins(itemMargin, 0, itemMargin, 0);
                holder.setVisible(R.id.ic_long, false);
            } else {
                // Position 1 gets the top background and every other row the plain one. Margins
                // and ic_long are reset on every bind because recycled rows may carry the bottom
                // style.
                holder.getView(R.id.rl_item).setBackgroundResource(holder.getLayoutPosition() == 1 ? R.drawable.btn_onclick_top : R.drawable.btn_onclick);
                ((FrameLayout.LayoutParams) holder.getView(R.id.rl_item).getLayoutParams()).setMargins(itemMargin, 0, itemMargin, itemMargin);
                holder.setVisible(R.id.ic_long, true);
            }
        }
    }
}
