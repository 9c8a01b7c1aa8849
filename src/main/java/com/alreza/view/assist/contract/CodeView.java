/*
 * MVP view contract through which a presenter hands over a Topic to show as a code dialog;
 * CodeActivity implements it.
 */
package com.alreza.view.assist.contract;

import com.core.lib.base.presenter.MvpView;
import com.alreza.bean.Topic;

public interface CodeView extends MvpView {

    void showCodeDialog(Topic topic);
}
