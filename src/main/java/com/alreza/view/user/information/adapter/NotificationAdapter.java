/*
 * Binds notification rows with a time, content and a type label that carries an icon. The two
 * icons are loaded once and shared by all rows. In edit mode the last row swaps ic_short for
 * ic_long.
 */
package com.alreza.view.user.information.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.core.lib.base.BaseApplication;
import com.core.lib.util.DataUtils;
import com.alreza.bean.Notification;
import com.alreza.dashen.R;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class NotificationAdapter extends BaseInfoAdapter<Notification> {
    private Drawable customerIcon;
    private Drawable activityIcon;

    public NotificationAdapter(Context context) {
        super(context, R.layout.item_notification);
        // setCompoundDrawables draws with the drawable's existing bounds, so bounds are set here:
        // intrinsic width by minimum height. Both drawables are reused for every row.
        customerIcon = BaseApplication.getInstance().getResources().getDrawable(R.drawable.message_customer);
        customerIcon.setBounds(0, 0, customerIcon.getIntrinsicWidth(), customerIcon.getMinimumHeight());
        activityIcon = BaseApplication.getInstance().getResources().getDrawable(R.drawable.message_activity);
        activityIcon.setBounds(0, 0, activityIcon.getIntrinsicWidth(), activityIcon.getMinimumHeight());
    }

    @Override
    protected void convert(ViewHolder holder, Notification item, int position) {
        if (DataUtils.isNotEmpty(item)) {
            holder.setText(R.id.tv_time, item.getDt());
            holder.setText(R.id.tv_content, item.getCt());
            TextView type = holder.getView(R.id.tv_type);
            // Type 1 shows the customer label and icon, and type 2 the activity one. Any other
            // value leaves tv_type as it was.
            switch (item.getTp()) {
                case 1:
                    type.setText(R.string.message_customer);
                    type.setCompoundDrawables(customerIcon, null, null, null);
                    break;
                case 2:
                    type.setText(R.string.message_activity);
                    type.setCompoundDrawables(activityIcon, null, null, null);
                    break;
            }
            // This reads holder.getAdapterPosition() rather than the position argument. Rows that
            // are not last are reset to ic_short, so a reused holder loses the long divider.
            if (editMode && getDatas().size() == holder.getAdapterPosition() + 1) {
                holder.setVisible(R.id.ic_short, false);
                holder.setVisible(R.id.ic_long, true);
            } else {
                holder.setVisible(R.id.ic_short, true);
                holder.setVisible(R.id.ic_long, false);
            }
        }
    }
}
