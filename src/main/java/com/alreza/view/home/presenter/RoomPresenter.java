/*
 * Sends the room screen's token-authenticated POST requests and routes their results to a
 * HomeView. Most methods build a small parameter map, serialise it with fastjson and post it. Each
 * callback fetches the view again and skips its work when the view is gone. The catch calls
 * startPush, startCatch, directCatch, pressCatch and endCatch each post one request and report
 * through their own view callbacks; nothing here enforces their order. loadUserInfos may chain
 * into loadUsers, and loadUserInfo stores user data in AppSettings even with no view attached.
 */
package com.alreza.view.home.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.core.lib.base.presenter.BasePresenter;
import com.core.lib.util.ActivityStack;
import com.core.lib.util.DataUtils;
import com.core.lib.util.LogUtil;
import com.alreza.app.AppSettings;
import com.alreza.app.DollApplication;
import com.alreza.basics.b.ApiCallback;
import com.alreza.basics.b.HttpClient;
import com.alreza.basics.b.HttpResponse;
import com.alreza.bean.GameRoom;
import com.alreza.bean.RoomDetail;
import com.alreza.bean.RoomRef;
import com.alreza.bean.UserInfo;
import com.alreza.response.LogResponse;
import com.alreza.response.PhotoResponse;
import com.alreza.response.VersionResponse;
import com.alreza.view.home.view.HomeView;
import com.alreza.view.home.ui.GameActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomPresenter extends BasePresenter<HomeView> {
    /**
     * MODE_DEFAULT equals MODE_SINGLE, which is 1.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;

    public static final int MODE_DEFAULT = MODE_SINGLE;

    /**
     * 游戏列表
     */
    public void loadRoomList(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        // The parsed list, or null, goes to showList whatever the body holds. Failures are
        // ignored, so the view hears nothing in that case.
        HttpClient.postWithToken("https://api.dollcatch.example/api/Room/SDList", JSON.toJSONString(map), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                HomeView view = getView();
                if (DataUtils.isNotNull(view)) {
                    // Empty data parses to null and is shown as an empty list.
                    PhotoResponse data = JSON.parseObject(response.getData(), PhotoResponse.class);
                    view.showList(DataUtils.isNull(data) ? null : data.getList());
                }
            }

            @Override
            public void onFailure(int errCode, String message) {

            }
        }));
    }

    /**
     * 游戏详情
     */
    public void loadRoomDetail(String id) {
        HomeView view = getView();
        // The loading state is shown before the request goes out. GameActivity.allowRejoin is read
        // at call time to choose between the V2 detail endpoint and the plain one.
        if (DataUtils.isNotNull(view)) view.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        HttpClient.postWithToken(GameActivity.allowRejoin ? "https://api.dollcatch.example/api/Room/DetailV2" : "https://api.dollcatch.example/api/Room/Detail", JSON.toJSONString(map), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                HomeView view = getView();
                if (DataUtils.isNotNull(view)) {
                    RoomDetail roomDetail = JSON.parseObject(response.getData(), RoomDetail.class);
                    // The same parsed detail goes to showRoom and then to showRoomWithState with
                    // true. checkRoomStatus passes false for the same flag.
                    view.showRoom(roomDetail);
                    view.showRoomWithState(roomDetail, true);
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                HomeView view = getView();
                if (DataUtils.isNotNull(view)) {
                    // On failure, showLoadFailure is the only view update here.
                    view.showLoadFailure();
                }
            }
        }));
    }

    /**
     * 获取抓取记录
     */
    public void loadCatchRecords(int page, String id) {
        Map<String, Object> map = new HashMap<>();
        // The page number is sent under key i, alongside the room id.
        map.put("i", page);
        map.put("id", id);
        HttpClient.postWithToken("https://api.dollcatch.example/api/User/ChannleCatchedRecord", JSON.toJSONString(map), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                HomeView view = getView();
                if (DataUtils.isNotNull(view) && DataUtils.isNotEmpty(response.getData())) {
                    VersionResponse data = JSON.parseObject(response.getData(), VersionResponse.class);
                    // isLastPage and the page's list go to onDataLoaded. An empty body sends
                    // nothing, and failures are ignored.
                    view.onDataLoaded(data.isLastPage(), data.getList());
                }
            }

            @Override
            public void onFailure(int errCode, String message) {

            }
        }));
    }

    /**
     * 查询房间状态，仅在该页面处于前台时请求
     */
    public void checkRoomStatus(Activity activity, String id, boolean hasRoomList, List<GameRoom> rooms) {
        // No request is sent while the app-wide maintenance flag is set, or when the given
        // activity is not the top of ActivityStack.
        if (DollApplication.underMaintenance || activity != ActivityStack.getInstance().getTopActivity())
            return;
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        HttpClient.postWithToken("https://api.dollcatch.example/api/Room/Status", JSON.toJSONString(map), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                HomeView view = getView();
                if (DataUtils.isNotNull(view)) {
                    RoomDetail roomDetail = JSON.parseObject(response.getData(), RoomDetail.class);
                    view.showRoomWithState(roomDetail, false);
                    // showRoomWithState runs even when the detail parsed to null. The SD status is
                    // passed on only when the detail is present and its sDStatus is non-empty.
                    if (DataUtils.isNotNull(roomDetail) && DataUtils.isNotEmpty(roomDetail.getsDStatus())) {
                        view.showSdStatus(roomDetail.getsDStatus());
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String message) {

            }
        }));
    }

    /**
     * 请求开始推送
     */
    public void startPush(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        HttpClient.postWithToken("https://api.dollcatch.example/api/Catch/StartPush", JSON.toJSONString(map), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                HomeView view = getView();
                if (DataUtils.isNotNull(view)) {
                    // Success only reports that the push started. On failure the message is shown
                    // with false, where startCatch passes true.
                    view.onPushStarted();
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                HomeView view = getView();
                if (DataUtils.isNotNull(view)) {
                    view.showMessage(errCode, message, false);
                }
            }
        }));
    }

    /**
     * 抓取开始
     */
    public void startCatch(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        HttpClient.postWithToken("https://api.dollcatch.example/api/Catch/Start", JSON.toJSONString(map), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                HomeView view = getView();
                if (DataUtils.isNotNull(view) && DataUtils.isNotEmpty(response.getData())) {
                    RoomRef roomRef = JSON.parseObject(response.getData(), RoomRef.class);
                    // The game starts only when the response body is non-empty and parses to a
                    // RoomRef.
                    if (DataUtils.isNotNull(roomRef)) {
                        view.onGameStarted(roomRef);
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                HomeView view = getView();
                if (DataUtils.isNotNull(view)) {
                    view.showMessage(errCode, message, true);
                }
            }
        }));

    }

    /**
     * 抓取结束
     */
    public void endCatch(String id, final int cid, final int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("cid", cid);
        map.put("tp", type);
        // onCatchEnded runs on both success and failure, so the view hears of the end whatever
        // the outcome.
        HttpClient.postWithToken("https://api.dollcatch.example/api/Catch/End", JSON.toJSONString(map), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                HomeView view = getView();
                if (DataUtils.isNotNull(view)) {
                    view.onCatchEnded();
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                HomeView view = getView();
                if (DataUtils.isNotNull(view)) {
                    view.onCatchEnded();
                }
            }
        }));
    }

    /**
     * 直接上报
     */
    public void directCatch(String id, int direction, int state) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);//房间ID
        // The direction and its state (1 pressed, 0 released) go out as dt and st. The response is not
        // handled.
        map.put("dt", direction);
        map.put("st", state);
        // The same payload is serialised once for this log line, tagged RoomPresenter, and again
        // for the request.
        LogUtil.log("RoomPresenter", JSON.toJSONString(map));
        HttpClient.postWithToken("https://api.dollcatch.example/api/Catch/Direct", JSON.toJSONString(map), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onSuccess(HttpResponse response) {

            }

            @Override
            public void onFailure(int errCode, String message) {
            }
        }));
    }

    /**
     * 按下抓取
     */
    public void pressCatch(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        HttpClient.postWithToken("https://api.dollcatch.example/api/Catch/Press", JSON.toJSONString(map), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                HomeView view = getView();
                // Success stops the countdown. Failure calls enableControls instead, so the two
                // outcomes leave the view in different states.
                if (DataUtils.isNotNull(view))
                    view.stopCountdown();
            }

            @Override
            public void onFailure(int errCode, String message) {
                HomeView view = getView();
                if (DataUtils.isNotNull(view))
                    view.enableControls();
            }
        }));
    }

    /**
     * 上报视频延迟
     */
    public void loadVideoDelay(String id, int sdId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);//房间id
        // sdId is sent as cid. The response is ignored on both paths.
        params.put("cid", sdId);
        HttpClient.postWithToken("https://api.dollcatch.example/api/app/VideoDelay", JSON.toJSONString(params), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onSuccess(HttpResponse response) {

            }

            @Override
            public void onFailure(int errCode, String message) {

            }
        }));
    }

    /**
     * 加载用户信息
     */
    public void loadUserInfos(List<String> userIds, final String roomId) {
        // The id list is posted as a bare JSON array, not inside a map.
        HttpClient.postWithToken("https://api.dollcatch.example/api/User/BSimpleInfo", JSON.toJSONString(userIds), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                final HomeView view = getView();
                if (DataUtils.isNotNull(view) && DataUtils.isNotEmpty(response.getData())) {
                    LogResponse data = JSON.parseObject(response.getData(), LogResponse.class);
                    if (DataUtils.isNotNull(data)) {
                        // With fewer than 50 ids, the first result is extended by a second request
                        // through loadUsers; with 50 or more it is appended as is. Example: 12 ids
                        // lead to loadUsers with di 12, while 50 ids go straight to appendMembers.
                        if (50 > userIds.size()) {
                            loadUsers(userIds, roomId, data);
                        } else {
                            view.appendMembers(data.getList());
                        }
                    }
                }

            }

            @Override
            public void onFailure(int errCode, String message) {

            }
        }));
    }

    /**
     * Appends the Users results to resultData's list in place and sends that list to the view, so
     * resultData.getList() must be non-null and mutable. id is the roomId given to loadUserInfos; di
     * is the number of ids.
     */
    public void loadUsers(final List<String> userIds, String id, final LogResponse resultData) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("di", userIds.size());
        HttpClient.postWithToken("https://api.dollcatch.example/api/User/Users", JSON.toJSONString(map), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                final HomeView view = getView();
                if (DataUtils.isNotNull(view) && DataUtils.isNotEmpty(response.getData())) {
                    LogResponse data = JSON.parseObject(response.getData(), LogResponse.class);
                    if (DataUtils.isNotNull(data)) {
                        // The combined list is resultData's own list, so members from the first
                        // request come first and these follow. If this request fails or returns an
                        // empty body, nothing is appended at all, not even the first batch.
                        resultData.getList().addAll(data.getList());
                        view.appendMembers(resultData.getList());
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String message) {

            }
        }));
    }

    /**
     * 重新加载用户信息
     */
    public void loadUserInfo() {
        HttpClient.postWithToken("https://api.dollcatch.example/api/User/Info", "", new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                HomeView view = getView();
                // User data is stored whenever the body is non-empty, even with no view attached.
                // The view is refreshed only after storing, so the new data is already saved when
                // refreshUserInfo runs.
                if (DataUtils.isNotEmpty(response.getData())) {
                    AppSettings.setUserData(JSON.parseObject(response.getData(), UserInfo.class));
                    if (DataUtils.isNotNull(view)) {
                        view.refreshUserInfo();
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String message) {

            }
        }));
    }
}
