/*
 * Binds each Banner row of the item_signin_activity layout by passing the banner's real image to
 * ImageLoader.loadCircleImage for the iv_activity view.
 */
package com.alreza.view.user.information.adapter;

import android.content.Context;

import com.core.lib.util.DataUtils;
import com.alreza.common.util.ImageLoader;
import com.alreza.dashen.R;
import com.alreza.bean.Banner;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ActivityImageAdapter extends BaseInfoAdapter<Banner> {

    public ActivityImageAdapter(Context context) {
        super(context, R.layout.item_signin_activity);
    }

    @Override
    protected void convert(ViewHolder viewHolder, Banner item, int position) {
        // An item that DataUtils.isNotEmpty rejects loads nothing, so the view keeps whatever
        // image it showed before.
        if (DataUtils.isNotEmpty(item)) {
            ImageLoader.loadCircleImage(mContext, item.getRealImage(), viewHolder.getView(R.id.iv_activity));
        }
    }
}
