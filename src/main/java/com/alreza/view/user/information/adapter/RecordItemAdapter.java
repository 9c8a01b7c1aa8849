/*
 * Binds each CaughtDoll row of item_record with its name, date and cover thumbnail. The showResult
 * flag, fixed at construction, adds the outcome text, its colour and the signed coin amount.
 */
package com.alreza.view.user.information.adapter;

import android.content.Context;

import com.core.lib.util.DataUtils;
import com.alreza.common.util.ImageLoader;
import com.alreza.dashen.R;
import com.alreza.bean.CaughtDoll;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class RecordItemAdapter extends BaseInfoAdapter<CaughtDoll> {

    private boolean showResult;

    public RecordItemAdapter(Context context, boolean showResult) {
        super(context, R.layout.item_record);
        this.showResult = showResult;
    }

    @Override
    protected void convert(ViewHolder viewHolder, CaughtDoll item, int position) {
        if (DataUtils.isNotEmpty(item)) {
            viewHolder.setText(R.id.tv_name, item.getName());
            viewHolder.setText(R.id.tv_time, item.getDate());
            ImageLoader.loadThumbnail(mContext, item.getCover(), viewHolder.getView(R.id.iv_gift));
            // Status 1 selects the grab_success text and record_success colour; any other status,
            // including 0, selects the fail pair.
            if (showResult) {
                viewHolder.setText(R.id.tv_results, mContext.getString(1 == item.getStatus() ?
                        R.string.grab_success : R.string.grab_fail));
                viewHolder.setTextColor(R.id.tv_results, mContext.getResources().getColor(1 == item.getStatus() ?
                        R.color.record_success : R.color.record_fail));
                // Positive coins get a '+', zero gets a '-', and negatives keep their own sign: 5
                // gives +5, 0 gives -0 and -3 gives -3. A ut of 1 picks show_game_has as the
                // format, any other value show_money_has.
                viewHolder.setText(R.id.tv_coin, mContext.getString(1 == item.getUt() ? R.string.show_game_has : R.string.show_money_has, (item.getCoin() > 0 ? "+" : (item.getCoin() == 0 ? "-" : "")) + item.getCoin() + ""));
            }
        }
    }
}
