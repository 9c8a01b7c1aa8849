/*
 * MVP view contract that receives a Config with share page data; H5WebViewActivity stores it for
 * its share button.
 */
package com.alreza.view.assist.contract;

import com.core.lib.base.presenter.MvpView;
import com.alreza.bean.Config;

public interface PageInfoView extends MvpView {

    void setPageInfo(Config config);
}
