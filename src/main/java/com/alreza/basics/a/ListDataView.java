/*
 * View callbacks for list screens: onDataLoaded delivers items with an isEmpty flag, and
 * onLoadFinished signals that a load has ended.
 */
package com.alreza.basics.a;

import com.core.lib.base.presenter.MvpView;

import java.util.List;

/**
 * 列表数据View接口定义
 */

public interface ListDataView<T extends BaseModel> extends MvpView {

    void onDataLoaded(boolean isEmpty, List<T> data);

    void onLoadFinished();
}
