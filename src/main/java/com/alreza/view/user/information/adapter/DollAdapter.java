/*
 * Binds collected-doll rows and keeps a selection map keyed by doll id that survives rebinding.
 * toggleSelect updates both the map and a running count, but the count covers only items whose sd
 * is 1. getSelectedIds and getSelectedDolls read the map, and clearSelected resets the map and the
 * count together. The bind step draws the selection circle from the map and picks one of two text
 * layouts by sd.
 */
package com.alreza.view.user.information.adapter;

import android.content.Context;

import com.core.lib.util.DataUtils;
import com.alreza.bean.DollBean;
import com.alreza.common.util.ImageLoader;
import com.alreza.dashen.R;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DollAdapter extends BaseInfoAdapter<DollBean> {

    /**
     * Deselecting stores false instead of removing the key, so containsKey alone does not mean the
     * doll is selected.
     */
    private Map<String, Boolean> selectedMap;
    private int selectedCount = 0;

    public DollAdapter(Context context) {
        super(context, R.layout.item_doll);
        selectedMap = new HashMap<>();
    }

    /**
     * The first toggle stores true and later toggles flip the value. The count changes only when
     * position is inside the data and the item there has sd 1. Example: an sd-1 item toggled twice
     * moves the count 0 → 1 → 0, while an sd-0 item leaves it at 0 but still appears in
     * getSelectedIds. The caller must pass the position that belongs to itemId.
     */
    public void toggleSelect(String itemId, int position) {
        if (selectedMap.containsKey(itemId)) {
            selectedMap.put(itemId, !selectedMap.get(itemId));
        } else {
            selectedMap.put(itemId, true);
        }
        if (position < getDatas().size() && 1 == getDatas().get(position).getSd()) {
            if (selectedMap.get(itemId)) {
                selectedCount = selectedCount + 1;
            } else {
                selectedCount = selectedCount - 1;
            }
        }
    }

    /**
     * Rows keep their drawn circle until they are rebound, so the list must be refreshed after
     * this call.
     */
    public void clearSelected() {
        selectedMap = new HashMap<>();
        selectedCount = 0;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Ids come back in HashMap order, not list order, and can include ids that are no longer in
     * the data.
     */
    public List<String> getSelectedIds() {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : selectedMap.entrySet()) {
            if (entry.getValue()) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    /**
     * Unlike getSelectedIds, this follows data order and returns only items currently in the list.
     */
    public List<DollBean> getSelectedDolls() {
        List<DollBean> selectedDolls = new ArrayList<>();
        for (DollBean item : getDatas()) {
            if (selectedMap.containsKey(item.getId()) && selectedMap.get(item.getId()).booleanValue()) {
                selectedDolls.add(item);
            }
        }
        return selectedDolls;
    }

    @Override
    protected void convert(ViewHolder holder, DollBean item, int position) {
        if (DataUtils.isNotEmpty(item)) {
            ImageLoader.loadThumbnail(mContext, item.getCover(), holder.getView(R.id.iv_image));
            holder.setVisible(R.id.ic_short, true);
            holder.setVisible(R.id.ic_long, false);
            // containsKey is checked first so that get never unboxes a null for an id that was
            // never toggled.
            if (selectedMap.containsKey(item.getId()) && selectedMap.get(item.getId())) {
                holder.setBackgroundRes(R.id.iv_circle, R.drawable.doll_select);
            } else {
                holder.setBackgroundRes(R.id.iv_circle, R.drawable.doll_no_select);
            }
            holder.setVisible(R.id.iv_reward, 1 == item.getGt());
            // sd 1 fills the ll_one fields and any other value fills ll_two. The unused group is
            // hidden so a reused holder does not show both.
            if (1 == item.getSd()) {
                holder.setVisible(R.id.ll_one, true);
                holder.setVisible(R.id.ll_two, false);
                holder.setText(R.id.tv_name_one, item.getName());
                holder.setText(R.id.tv_time_one, item.getDate());
            } else {
                holder.setVisible(R.id.ll_one, false);
                holder.setVisible(R.id.ll_two, true);
                holder.setText(R.id.tv_name_two, item.getName());
                holder.setText(R.id.tv_time_two, item.getDate());
            }
            // ic_short and ic_long were reset above. Only the last row in edit mode swaps to
            // ic_long.
            if (editMode && getDatas().size() == position + 1) {
                holder.setVisible(R.id.ic_short, false);
                holder.setVisible(R.id.ic_long, true);
            }
        }
    }
}
