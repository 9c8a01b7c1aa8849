/*
 * Fetches the share task details for an id, using the user token, and hands the parsed Config to
 * the view. Failures are ignored, and the view is left untouched when the data is empty, the view
 * is null or parsing yields null.
 */
package com.alreza.view.assist.api;

import com.alibaba.fastjson.JSON;
import com.core.lib.base.presenter.BasePresenter;
import com.core.lib.util.DataUtils;
import com.alreza.basics.b.ApiCallback;
import com.alreza.basics.b.HttpClient;
import com.alreza.basics.b.HttpResponse;
import com.alreza.bean.Config;
import com.alreza.view.assist.contract.PageInfoView;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 分享详情
 */

public class ShareDetailPresenter extends BasePresenter<PageInfoView> {
    /**
     * 获取分享的任务信息
     */
    public void fetchShareDetail(int id) {
        Map<String, Integer> data = new HashMap<>();
        // The id is sent as a JSON number, as {"id": id}.
        data.put("id", id);
        HttpClient.postWithToken("https://api.shop.example/api/Config/ShareDetail", JSON.toJSONString(data), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onSuccess(HttpResponse result) {
                // The view is looked up when the reply arrives.
                PageInfoView pageInfoView = getView();
                if (DataUtils.isNotEmpty(result.getData()) && DataUtils.isNotNull(pageInfoView)) {
                    Config config = JSON.parseObject(result.getData(), Config.class);
                    if (DataUtils.isNotNull(config)) {
                        pageInfoView.setPageInfo(config);
                    }
                }
            }
        }));
    }
}
