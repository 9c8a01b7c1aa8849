/*
 * MVP view contract with a single callback that receives an Options object to display.
 */
package com.alreza.view.assist.contract;

import com.core.lib.base.presenter.MvpView;
import com.alreza.bean.Options;

public interface DataView extends MvpView {

    void showData(Options options);
}
