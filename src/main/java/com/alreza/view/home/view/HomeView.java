package com.alreza.view.home.view;

import com.alreza.basics.a.ListDataView;
import com.alreza.bean.Category;
import com.alreza.bean.GameRoom;
import com.alreza.bean.RoomDetail;
import com.alreza.bean.RoomRef;

import java.util.List;

/**
 * Screen contract for the home page. The presenter drives the loading, empty, retry and error
 * states and the room content through these calls.
 */
public interface HomeView extends ListDataView {
	void showEmpty();

	void hideEmpty();

	void showLoading();

	void hideLoading2();

	void showRetry();

	void hideError();

	void refreshPage();

	void showMessage(int type, String message, boolean cover);

	void showRoom(RoomDetail room);

	void showRoomWithState(RoomDetail room, boolean background);

	void showBanner(RoomRef room);

	void showList(List<GameRoom> list);

	void appendMessages(List<Category> messages);

	void showSdStatus(List<GameRoom> list);

	void refreshUserInfo();
}
