/*
 * Callbacks a presenter uses to drive a game room screen: controls and countdown, loading, retry
 * and failure displays, messages, room details, game start and catch end, room lists, members and
 * user info.
 */
package com.alreza.view.home.view;

import com.alreza.basics.a.ListDataView;
import com.alreza.bean.Category;
import com.alreza.bean.GameRoom;
import com.alreza.bean.RoomDetail;
import com.alreza.bean.RoomRef;

import java.util.List;

public interface HomeView extends ListDataView {
	void enableControls();

	void stopCountdown();

	void showLoading();

	void onPushStarted();

	void showRetry();

	void onCatchEnded();

	void showLoadFailure();

	void showMessage(int type, String message, boolean enableActionButton);

	void showRoom(RoomDetail room);

	void showRoomWithState(RoomDetail room, boolean refresh);

	void onGameStarted(RoomRef roomRef);

	void showList(List<GameRoom> list);

	void appendMembers(List<Category> members);

	void showSdStatus(List<GameRoom> list);

	void refreshUserInfo();
}
