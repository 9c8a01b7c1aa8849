/*
 * Binds coin log entries into the item_coin layout, the same one CoinAdapter uses, reading the nm,
 * dt and po fields.
 */
package com.alreza.view.user.information.adapter;

import android.content.Context;

import com.core.lib.util.DataUtils;
import com.alreza.bean.CoinLog;
import com.alreza.dashen.R;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class CoinLogAdapter extends BaseInfoAdapter<CoinLog> {

    public CoinLogAdapter(Context context) {
        super(context, R.layout.item_coin);
    }

    @Override
    protected void convert(ViewHolder holder, CoinLog item, int position) {
        if (DataUtils.isNotEmpty(item)) {
            holder.setText(R.id.tv_name, item.getNm());
            holder.setText(R.id.tv_time, item.getDt());
            // The sign rule matches CoinAdapter: 4 gives "+4", 0 gives "-0" and -2 gives "-2".
            holder.setText(R.id.tv_coin, (item.getPo() > 0 ? "+" : (item.getPo() == 0 ? "-" : "")) + item.getPo() + "");
            // Non-positive amounts use coin_fail here, not record_fail as in CoinAdapter.
            holder.setTextColor(R.id.tv_coin, mContext.getResources().getColor(item.getPo() > 0 ? R.color.record_success : R.color.coin_fail));
        }
    }
}
