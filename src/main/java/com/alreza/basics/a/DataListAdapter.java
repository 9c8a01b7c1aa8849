/*
 * Base for list adapters that start with an empty list and change its contents in place: setData
 * replaces every item with the given list, and addData appends after the current items.
 */
package com.alreza.basics.a;

import android.content.Context;

import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据列表适配器
 */

public abstract class DataListAdapter<T> extends CommonAdapter<T> {

    public DataListAdapter(Context mContext, int mLayoutId) {
        super(mContext, mLayoutId, new ArrayList<T>());
    }

    public void setData(List<T> data) {
        getDatas().clear();
        getDatas().addAll(data);
    }

    public void addData(List<T> data) {
        getDatas().addAll(data);
    }
}
