/*
 * Binds Category items to item_user_icon rows, loading each item's getRealHeader image into
 * iv_image with ImageLoader.loadRounded.
 */
package com.alreza.view.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.core.lib.util.DataUtils;
import com.alreza.basics.a.DataListAdapter;
import com.alreza.bean.Category;
import com.alreza.common.util.ImageLoader;
import com.alreza.dashen.R;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class UserIconAdapter extends DataListAdapter<Category> {

    public UserIconAdapter(Context context) {
        super(context, R.layout.item_user_icon);
    }

    @Override
    protected void convert(ViewHolder holder, Category category, int position) {
        // An item that fails isNotEmpty starts no load, so iv_image keeps whatever it held before.
        if (DataUtils.isNotEmpty(category)) {
            ImageLoader.loadRounded(mContext, category.getRealHeader(), holder.getView(R.id.iv_image));
        }
    }
}
