/*
 * Binds shipping request rows: a waybill number or a status text, the recipient, the address,
 * phone and time. Each row also builds one child view per goods entry inside ll_goods.
 */
package com.alreza.view.user.information.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.core.lib.util.DataUtils;
import com.alreza.bean.DollBeanInfo;
import com.alreza.data.bean.GoodsItem;
import com.alreza.common.util.ViewFactory;
import com.alreza.dashen.R;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class LogisticsAdapter extends BaseInfoAdapter<DollBeanInfo> {

    public LogisticsAdapter(Context context) {
        super(context, R.layout.item_logistice);
    }

    @Override
    protected void convert(ViewHolder holder, DollBeanInfo item, int position) {
        if (DataUtils.isNotEmpty(item)) {
            // 第一个Item不显示
            holder.setVisible(R.id.vw_empty, 0 != position);
            // With no od the row shows status_package in two_text. Otherwise it shows od through
            // waybill_number in colorAccent.
            if (DataUtils.isEmpty((Object) item.getOd())) {
                holder.setText(R.id.tv_order, mContext.getString(R.string.status_package));
                holder.setTextColor(R.id.tv_order, mContext.getResources().getColor(R.color.two_text));
            } else {
                holder.setText(R.id.tv_order, mContext.getString(R.string.waybill_number, item.getOd()));
                holder.setTextColor(R.id.tv_order, mContext.getResources().getColor(R.color.colorAccent));
            }
            // 收件人
            holder.setText(R.id.tv_name, item.getRe());
            // Four parts are joined with no separator between them.
            holder.setText(R.id.tv_address, item.getPr() + item.getCi() + item.getCo() + item.getDe());
            holder.setText(R.id.tv_number, item.getTl());
            holder.setText(R.id.tv_time, mContext.getString(R.string.apply_time, item.getDt()));
            LinearLayout goodsLayout = holder.getView(R.id.ll_goods);
            // Holders are reused, so earlier goods views must be removed before new ones are
            // added, or they would pile up.
            goodsLayout.removeAllViews();
            for (GoodsItem goods : item.getCrs()) {
                // Goods views are added only when mContext is an Activity, because createGoodsView
                // takes one. Otherwise the block stays empty.
                if (DataUtils.isNotEmpty(goods) && mContext instanceof Activity) {
                    goodsLayout.addView(ViewFactory.createGoodsView((Activity) mContext, goods.getNm(),
                            goods.getDt(), goods.getCv()));
                }
            }
        }
    }
}
