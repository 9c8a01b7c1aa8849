package com.alreza.basics.a;

import android.content.Context;

import com.zhy.a.a.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据列表适配器
 */

public abstract class DataListAdapter<T> extends a_2<T> {

    public DataListAdapter(Context mContext, int mLayoutId) {
        super(mContext, mLayoutId, new ArrayList<T>());
    }

    public void setData(List<T> data) {
        e().clear();
        e().addAll(data);
    }

    public void addData(List<T> data) {
        e().addAll(data);
    }
}
