/*
 * Callbacks a presenter uses to give the home screen its topics, tab groups, user signature string
 * and load outcome.
 */
package com.alreza.view.home.view;

import com.core.lib.base.presenter.MvpView;
import com.alreza.bean.GroupItem;
import com.alreza.bean.Topic;

import java.util.List;

public interface HomeListView extends MvpView {
	void showList(List<Topic> list);

	void showTabs(List<GroupItem> list);

	void onUserSigLoaded(String userSig);

	void onLoadSuccess();

	void onLoadFailure();
}
