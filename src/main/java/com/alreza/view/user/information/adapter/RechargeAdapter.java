/*
 * Binds recharge options: a coin amount in one of two text slots, a delivery note, a price, an
 * optional badge image and a pay action on the price. A tap on the price passes that row's item
 * and the activity to WxPayLauncher.
 */
package com.alreza.view.user.information.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.core.lib.util.DataUtils;
import com.alreza.app.GlideHelper;
import com.alreza.bean.RechargeItem;
import com.alreza.dashen.R;
import com.alreza.dashen.wxapi.WxPayLauncher;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class RechargeAdapter extends BaseInfoAdapter<RechargeItem> {
    private Activity activity;
    private DecimalFormat priceFormat;

    public RechargeAdapter(Activity activity) {
        super(activity, R.layout.item_recharge);
        this.activity = activity;
        // Pattern "0.0" with FLOOR always shows one decimal and truncates: 6.99 becomes "6.9" and
        // 6 becomes "6.0".
        priceFormat = new DecimalFormat("0.0");
        priceFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected void convert(ViewHolder holder, final RechargeItem item, int position) {
        if (DataUtils.isNotEmpty(item)) {
            // Without rk the coin amount goes to tv_recharge. With rk it moves to tv_recharge_two,
            // and the other slot is emptied.
            if (DataUtils.isEmpty((Object) item.getRk())) {
                holder.setText(R.id.tv_recharge, item.getCoin() + "");
                holder.setText(R.id.tv_recharge_two, "");
            } else {
                holder.setText(R.id.tv_recharge, "");
                holder.setText(R.id.tv_recharge_two, item.getCoin() + "");
            }
            holder.setText(R.id.tv_deliver, item.getRk());
            holder.setText(R.id.tv_money, mContext.getString(R.string.show_money, priceFormat.format(item.getCost())));

            // The last row in edit mode swaps to ic_long, and every other row is reset to
            // ic_short.
            if (editMode && getDatas().size() == holder.getAdapterPosition() + 1) {
                holder.setVisible(R.id.ic_short, false);
                holder.setVisible(R.id.ic_long, true);
            } else {
                holder.setVisible(R.id.ic_short, true);
                holder.setVisible(R.id.ic_long, false);
            }
            // Without ig the badge is hidden. Otherwise it is loaded through GlideHelper.
            if (DataUtils.isEmpty((Object) item.getIg())) {
                holder.setVisible(R.id.iv_coin_status, false);
            } else {
                holder.setVisible(R.id.iv_coin_status, true);
                GlideHelper.with(mContext).load(item.getIg()).into((ImageView) holder.getView(R.id.iv_coin_status));
            }
            // The listener is set again on each bind and captures the final item, so a reused
            // holder pays for the row it currently shows.
            holder.getView(R.id.tv_money).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WxPayLauncher.launchWxPay(activity, item);
                }
            });

        }
    }
}
