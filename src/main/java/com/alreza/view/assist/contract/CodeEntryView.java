/*
 * MVP view contract with callbacks to show a code entry for a Topic, then submit and clear it.
 */
package com.alreza.view.assist.contract;

import com.core.lib.base.presenter.MvpView;
import com.alreza.bean.Topic;

public interface CodeEntryView extends MvpView {

    void showCodeEntry(Topic topic);

    void submit();

    void clear();
}
