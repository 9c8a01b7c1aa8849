/*
 * Lists records that can be exchanged for coins. Each record is paired by position with a doll
 * from the list given to the constructor: the record supplies the id, coin value and dco, and the
 * doll supplies the cover, name and sd. Every record counts as selected until it is toggled, and
 * convert writes that default into selectedMap on first bind. getSelectedIds and getTotalCoin walk
 * getDatas() and filter each record through isSelected.
 */
package com.alreza.view.user.information.adapter;

import android.content.Context;

import com.core.lib.util.DataUtils;
import com.alreza.bean.DollBean;
import com.alreza.bean.Record;
import com.alreza.common.util.ImageLoader;
import com.alreza.dashen.R;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 欲申请娃娃币中的娃娃列表
 */
public class DollarAdapter extends BaseInfoAdapter<Record> {

    /**
     * Index i here must line up with index i in getDatas(). Rows past the end of this list are
     * left unbound.
     */
    private List<DollBean> dolls;
    private Map<String, Boolean> selectedMap;

    public DollarAdapter(Context context, List<DollBean> dolls) {
        super(context, R.layout.item_dollar);
        selectedMap = new HashMap<>();
        this.dolls = dolls;
    }

    /**
     * Toggling an id that has not been bound yet stores true, the same as its default, so the
     * first toggle of a record never shown does not deselect it.
     */
    public void toggleSelect(String itemId) {
        if (selectedMap.containsKey(itemId)) {
            selectedMap.put(itemId, !selectedMap.get(itemId));
        } else {
            selectedMap.put(itemId, true);
        }
    }

    /**
     * Ids are returned in data order. Null records are skipped.
     */
    public List<String> getSelectedIds() {
        List<String> ids = new ArrayList<>();
        for (Record item : getDatas()) {
            if (DataUtils.isNotNull(item) && isSelected(item)) {
                ids.add(item.getId());
            }
        }
        return ids;
    }

    /**
     * Sums co over the selected records. Example: values 5, 10 and 20 with the second deselected
     * give 25.
     */
    public int getTotalCoin() {
        int count = 0;
        for (Record item : getDatas()) {
            if (!DataUtils.isNotNull(item)) {
                continue;
            }
            if (isSelected(item)) {
                count = count + item.getCo();
            }
        }
        return count;
    }

    /** A record whose row was never bound counts as selected, matching convert, which defaults unseen ids to true. */
    private boolean isSelected(Record item) {
        return !selectedMap.containsKey(item.getId()) || selectedMap.get(item.getId());
    }

    public String getTotalCoinText() {
        return mContext.getString(R.string.yes_apply_coin_single, getTotalCoin());
    }

    @Override
    protected void convert(ViewHolder holder, Record item, int position) {
        // Binding needs both a non-empty record and a non-empty doll at the same position.
        if (DataUtils.isNotEmpty(item) && position < dolls.size() && DataUtils.isNotEmpty(dolls.get(position))) {
            final DollBean bean = dolls.get(position);
            ImageLoader.loadThumbnail(mContext, bean.getCover(), holder.getView(R.id.iv_image));
            holder.setVisible(R.id.ic_short, true);
            holder.setVisible(R.id.ic_long, false);
            // Storing the default true here means a later toggleSelect flips it to false.
            if (!selectedMap.containsKey(item.getId())) {
                selectedMap.put(item.getId(), true);
            }
            holder.setBackgroundRes(R.id.iv_circle, selectedMap.get(item.getId()) ? R.drawable.doll_select : R.drawable.doll_no_select);
            // Despite its id, iv_reward receives text: the record's coin value formatted with
            // yes_apply_coin_single.
            holder.setText(R.id.iv_reward, mContext.getString(R.string.yes_apply_coin_single, item.getCo()));
            if (1 == bean.getSd()) {
                holder.setVisible(R.id.ll_one, true);
                holder.setVisible(R.id.ll_two, false);
                holder.setText(R.id.tv_name_one, bean.getName());
                holder.setText(R.id.tv_time_one, mContext.getString(R.string.room_has_coin_game, item.getDco()));
            } else {
                holder.setVisible(R.id.ll_one, false);
                holder.setVisible(R.id.ll_two, true);
                holder.setText(R.id.tv_name_two, bean.getName());
                holder.setText(R.id.tv_time_two, mContext.getString(R.string.room_has_coin_game, item.getDco()));
            }
            // The last row always swaps to ic_long, whatever editMode is. The earlier reset to
            // ic_short undoes this when the holder is reused for another row.
            if (getDatas().size() == position + 1) {
                holder.setVisible(R.id.ic_short, false);
                holder.setVisible(R.id.ic_long, true);
            }
        }
    }
}
