/*
 * Loads the home screen's startup data for a HomeListView through three token-authenticated POST
 * requests with empty bodies. loadPops is the only entry point. It sends the pops request and
 * then, without waiting for a result, the tab and TCISign requests, so the three responses can
 * arrive in any order. Each callback fetches the view again and does nothing when the view is
 * gone. Only the tab request reports failure to the view.
 */
package com.alreza.view.home.presenter;

import com.alibaba.fastjson.JSON;
import com.core.lib.base.presenter.BasePresenter;
import com.core.lib.util.DataUtils;
import com.alreza.app.AppSettings;
import com.alreza.basics.b.ApiCallback;
import com.alreza.basics.b.HttpClient;
import com.alreza.basics.b.HttpResponse;
import com.alreza.bean.TabList;
import com.alreza.bean.TciSignData;
import com.alreza.bean.Topic;
import com.alreza.response.TopicResponse;
import com.alreza.view.home.view.HomeListView;

public class HomePresenter extends BasePresenter<HomeListView> {

    private void loadTabs() {
        HttpClient.postWithToken("https://api.dollcatch.example/api/App/Tab", "", new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                HomeListView view = getView();
                // Tabs are shown only when the body is non-empty and parses to a TabList. A
                // failure calls onLoadFailure instead.
                if (DataUtils.isNotNull(view) && DataUtils.isNotEmpty(response.getData())) {
                    TabList data = JSON.parseObject(response.getData(), TabList.class);
                    if (DataUtils.isNotNull(data)) {
                        view.showTabs(data.getTabs());
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                HomeListView view = getView();
                if (DataUtils.isNotNull(view)) {
                    view.onLoadFailure();
                }
            }
        }));
    }

    private void loadTciSign() {
        HttpClient.postWithToken("https://api.dollcatch.example/api/Token/TCISign", "", new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                HomeListView view = getView();
                if (DataUtils.isNotNull(view) && DataUtils.isNotEmpty(response.getData())) {
                    TciSignData data = JSON.parseObject(response.getData(), TciSignData.class);
                    // The S value from the TCISign response is the user signature for the IM login.
                    view.onUserSigLoaded(data.getS());
                }
            }

            // Failure is ignored, so no user signature reaches the view in that case.
            @Override
            public void onFailure(int errCode, String message) {

            }
        }));
    }

    /**
     * 加载弹窗
     */
    public void loadPops() {
        HttpClient.postWithToken("https://api.dollcatch.example/api/App/Pops", "", new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                HomeListView view = getView();
                if (DataUtils.isNotNull(view) && DataUtils.isNotEmpty(response.getData())) {
                    TopicResponse topicResponse = JSON.parseObject(response.getData(), TopicResponse.class);
                    if (DataUtils.isNotNull(topicResponse) && DataUtils.isNotEmpty(topicResponse.getList())) {
                        for (Topic topic : topicResponse.getList()) {
                            // Each topic with tp 2 stores its sign in AppSettings; when several
                            // do, the last one in the list wins. The full list, including those
                            // topics, is then shown.
                            if (2 == topic.getTp()) {
                                AppSettings.setSignIn(topic.getSign());
                            }
                        }
                        view.showList(topicResponse.getList());
                    }
                }

            }

            @Override
            public void onFailure(int errCode, String message) {

            }
        }));
        // These run right after the pops request is queued, not after it completes. Calling
        // loadPops again repeats all three requests.
        loadTabs();
        loadTciSign();
    }

}
