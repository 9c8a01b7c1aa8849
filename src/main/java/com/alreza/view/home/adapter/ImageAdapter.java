/*
 * Binds image URL strings to item_image rows, loading each one as a thumbnail into iv_image.
 */
package com.alreza.view.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.core.lib.util.DataUtils;
import com.alreza.basics.a.DataListAdapter;
import com.alreza.common.util.ImageLoader;
import com.alreza.dashen.R;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ImageAdapter extends DataListAdapter<String> {

    public ImageAdapter(Context context) {
        super(context, R.layout.item_image);
    }

    @Override
    protected void convert(ViewHolder holder, String str, int position) {
        // No load starts for a null or empty string, so iv_image is left as it was.
        if (DataUtils.isNotEmpty(str)) {
            ImageLoader.loadThumbnail(mContext, str, holder.getView(R.id.iv_image));
        }
    }
}
