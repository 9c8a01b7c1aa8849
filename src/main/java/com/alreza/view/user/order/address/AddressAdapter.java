/*
 * Binds ShippingAddress items into item_address rows and turns row clicks into AddressEvent posts
 * on the default EventBus, leaving the handling to whichever subscriber receives them. Each row
 * shows consignee, phone, a formatted full address and a default marker chosen from the item's df
 * flag. setDefault and removeAddress change the backing list in place and neither notifies the
 * adapter, so the shown rows change only after a separate refresh.
 */
package com.alreza.view.user.order.address;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.core.lib.base.BaseApplication;
import com.core.lib.util.DataUtils;
import com.alreza.dashen.R;
import com.alreza.bean.ShippingAddress;
import com.alreza.event.AddressEvent;
import com.alreza.view.user.information.adapter.BaseInfoAdapter;
import com.event.bus.EventBus;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/***
 * 地址列表适配器
 */
public class AddressAdapter extends BaseInfoAdapter<ShippingAddress> {
    private Drawable selectedIcon;
    private Drawable unselectedIcon;

    public AddressAdapter(Context context) {
        super(context, R.layout.item_address);
        selectedIcon = BaseApplication.getInstance().getResources().getDrawable(R.drawable.doll_select);
        selectedIcon.setBounds(0, 0, selectedIcon.getIntrinsicWidth(), selectedIcon.getMinimumHeight());
        unselectedIcon = BaseApplication.getInstance().getResources().getDrawable(R.drawable.doll_no_select);
        unselectedIcon.setBounds(0, 0, unselectedIcon.getIntrinsicWidth(), unselectedIcon.getMinimumHeight());
    }

    /**
     * 设置一个默认地址
     *
     * @param addressId 地址id
     */
    public void setDefault(String addressId) {
        // Every address is first reset to 0, so the toggle below always reads 0 on the matching
        // one and sets it to 1; for ids "a" and "b" with addressId "b" the result is a=0, b=1. An
        // id that matches nothing leaves every entry at 0.
        for (final ShippingAddress address : getDatas()) {
            address.setDf(0);
            if (address.getId().equals(addressId)) {
                address.setDf(1 == address.getDf() ? 0 : 1);
            }
        }
    }

    /***
     * 删除一个地址
     *
     * @param addressId 地址id
     */
    public void removeAddress(String addressId) {
        for (final ShippingAddress address : getDatas()) {
            if (address.getId().equals(addressId)) {
                // 从列表中移除已删除的选项
                getDatas().remove(address);
                // Leaves the loop right after the removal so iteration never continues over the
                // modified list; only the first address with that id is removed.
                break;
            }
        }
    }


    @Override
    protected void convert(ViewHolder holder, final ShippingAddress item, int position) {
        if (DataUtils.isNotEmpty(item)) {
            holder.setText(R.id.tv_name, item.getRe());
            holder.setText(R.id.tv_tel, item.getTel());
            holder.setText(R.id.tv_address, mContext.getString(R.string.show_real_address, item.getProN(),
                    item.getCiN(), item.getCoN(), item.getDe()));
            // A df of 1 shows the selected icon, and any other value shows the unselected one.
            holder.setImageResource(R.id.ib_default, 1 == item.getDf() ? R.drawable.doll_select : R.drawable.doll_no_select);
            holder.setOnClickListener(R.id.ib_default, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a non-default address posts the event, so tapping the current default
                    // does nothing.
                    if (item.getDf() == 0) {
                        // 设为默认地址
                        EventBus.getDefault().post(new AddressEvent(0, item));
                    }
                }
            });
            holder.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 删除地址
                    EventBus.getDefault().post(new AddressEvent(2, item));
                }
            });
            holder.setOnClickListener(R.id.tv_edit, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 编辑地址
                    EventBus.getDefault().post(new AddressEvent(1, item));
                }
            });
        }
    }
}
