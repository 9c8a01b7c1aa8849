/*
 * Binds caught-doll rows as square tiles showing a name and a cover image. The tile size is
 * computed once in the constructor and applied to fl_bg on every bind.
 */
package com.alreza.view.user.information.adapter;

import android.content.Context;

import com.core.lib.util.DataUtils;
import com.core.lib.util.DensityUtil;
import com.core.lib.util.DeviceUtils;
import com.alreza.bean.CaughtDoll;
import com.alreza.common.util.ImageLoader;
import com.alreza.dashen.R;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class CaughtAdapter extends BaseInfoAdapter<CaughtDoll> {
    private int itemSize = 0;

    public CaughtAdapter(Context context) {
        super(context, R.layout.item_caught);
        // Two tiles share the screen width after 60 dp is reserved. Example: 1080 px wide at 3x
        // density leaves (1080 − 180) / 2 = 450 px per side.
        itemSize = (DeviceUtils.getScreenWidth() - DensityUtil.dpToPx(60.0F)) / 2;
    }

    @Override
    protected void convert(ViewHolder holder, CaughtDoll item, int position) {
        if (DataUtils.isNotEmpty(item)) {
            holder.getView(R.id.fl_bg).getLayoutParams().height = itemSize;
            holder.getView(R.id.fl_bg).getLayoutParams().width = itemSize;
            holder.setText(R.id.tv_name, item.getName());
            ImageLoader.loadTransformed(mContext, item.getCover(), holder.getView(R.id.iv_bg), 5);
        }
    }
}
