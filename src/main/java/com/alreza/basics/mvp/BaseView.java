package com.alreza.basics.mvp;

import com.alreza.basics.a.ListDataView;

/**
 * 带列表数据的页面View接口
 */
public interface BaseView extends ListDataView {
}
