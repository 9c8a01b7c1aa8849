/*
 * Changes the user's nickname. changeName shows loading on the view and posts the new name with
 * the token. On success it writes the name into the cached UserInfo, posts a LoginEvent and tells
 * the view. On failure the view only sees the server's message, and only when that message is not
 * empty.
 */
package com.alreza.view.user.information.presenter;

import com.alibaba.fastjson.JSON;
import com.core.lib.base.presenter.BasePresenter;
import com.core.lib.util.DataUtils;
import com.alreza.app.AppSettings;
import com.alreza.basics.b.ApiCallback;
import com.alreza.basics.b.HttpClient;
import com.alreza.basics.b.HttpResponse;
import com.alreza.bean.UserInfo;
import com.alreza.event.LoginEvent;
import com.alreza.view.user.information.contract.ChangeNameView;
import com.event.bus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class NamePresenter extends BasePresenter<ChangeNameView> {

    public void changeName(final String name) {
        ChangeNameView view = getView();
        if (DataUtils.isNotNull(view)) {
            view.showLoading();
        }
        Map<String,Object> map = new HashMap<>();
        map.put("name",name);
        HttpClient.postWithToken("https://api.dollclaw.example/api/User/ChangeName", JSON.toJSONString(map), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                ChangeNameView view = getView();
                // An empty error message leads to no view call at all, so showError never receives
                // blank text.
                if (DataUtils.isNotNull(view) && DataUtils.isNotEmpty(error_msg)) {
                    view.showError(error_msg);
                }
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // The stored name follows the server even when the view has gone.
                UserInfo userInfo = AppSettings.getUserData();
                if (DataUtils.isNotNull(userInfo)) {
                    userInfo.setName(name);
                    AppSettings.setUserData(userInfo);
                    // Saving before the post means a LoginEvent subscriber that reads AppSettings
                    // already finds the new name. Without cached user data, no event is sent.
                    EventBus.getDefault().post(new LoginEvent());
                }
                ChangeNameView view = getView();
                if (DataUtils.isNotNull(view)) {
                    view.onNameChanged();
                }
            }
        }));
    }
}
