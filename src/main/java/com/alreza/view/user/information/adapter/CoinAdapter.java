/*
 * Binds coin records into item_coin rows with the name, the date and a signed, colored amount.
 */
package com.alreza.view.user.information.adapter;

import android.content.Context;

import com.core.lib.util.DataUtils;
import com.alreza.bean.CoinRecord;
import com.alreza.dashen.R;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class CoinAdapter extends BaseInfoAdapter<CoinRecord> {

    public CoinAdapter(Context context) {
        super(context, R.layout.item_coin);
    }

    @Override
    protected void convert(ViewHolder holder, CoinRecord item, int position) {
        if (DataUtils.isNotEmpty(item)) {
            holder.setText(R.id.tv_name, item.getName());
            holder.setText(R.id.tv_time, item.getDate());
            // Positive amounts get "+", so 5 shows "+5". Zero gets "-" and shows "-0". Negatives
            // get no prefix and rely on their own minus, so -3 shows "-3".
            holder.setText(R.id.tv_coin, (item.getCoin() > 0 ? "+" : (item.getCoin() == 0 ? "-" : "")) + item.getCoin() + "");
            // Only positive amounts use record_success. Zero and negative amounts both use
            // record_fail.
            holder.setTextColor(R.id.tv_coin, mContext.getResources().getColor(item.getCoin() > 0 ? R.color.record_success : R.color.record_fail));
        }
    }
}
