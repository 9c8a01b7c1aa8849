/*
 * Binds a list of SignDay rows in item_signin, showing a one-based day number and a check mark for
 * each day whose isCk is true.
 */
package com.alreza.view.user.information.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.core.lib.util.DateUtils;
import com.alreza.dashen.R;
import com.alreza.bean.SignDay;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SignInItemAdapter extends BaseInfoAdapter<SignDay> {

    private static final int pageSize = 10;

    private long timestamp = 0;
    private String dateText = "";

    public SignInItemAdapter(Context context) {
        super(context, R.layout.item_signin);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setDate(RecyclerView rv, List<SignDay> list, String date, final String type) {
        // Only date is used here: it is rewritten from yyyyMMdd into MM.dd and kept in dateText.
        dateText = DateUtils.reformat(date, "yyyyMMdd", "MM.dd");
    }

    @Override
    protected void convert(ViewHolder viewHolder, SignDay item, int position) {
        // Position 0 shows day 1, so the labels follow list order and not any field of the item.
        viewHolder.setText(R.id.tv_sign_in_day, String.valueOf(position + 1));
        viewHolder.setVisible(R.id.iv_sign_in_ok, item.isCk());
    }
}
