/*
 * Redeems a gift code with the user token and steps the view through the request: submit() before
 * sending, clear() and a toast on failure, and showCodeEntry with the parsed Topic on success.
 * Each step looks up the view again and skips it when it is empty.
 */
package com.alreza.view.assist.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.core.lib.base.presenter.BasePresenter;
import com.core.lib.util.DataUtils;
import com.core.lib.util.ToastUtil;
import com.alreza.basics.b.ApiCallback;
import com.alreza.basics.b.HttpClient;
import com.alreza.basics.b.HttpResponse;
import com.alreza.dashen.R;
import com.alreza.bean.Topic;
import com.alreza.view.assist.contract.CodeEntryView;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 礼包领取
 */

public class WelfarePresenter extends BasePresenter<CodeEntryView> {
    /**
     * 通知服务器进行礼包使用
     */
    public void useWelfare(String code) {
        // submit() is called before the post is made, whatever the outcome turns out to be.
        CodeEntryView codeEntryView = getView();
        if (DataUtils.isNotEmpty(codeEntryView)) {
            codeEntryView.submit();
        }
        Map<String, String> data = new HashMap<>();
        // As in the invite request, the code goes under the key "id".
        data.put("id", code);
        HttpClient.postWithToken("https://api.shop.example/api/User/UseWelfare", JSON.toJSONString(data), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int code, String message) {
                CodeEntryView codeEntryView = getView();
                if (DataUtils.isNotEmpty(codeEntryView)) {
                    codeEntryView.clear();
                }
                // An empty failure message is replaced with the no-network text.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(message);
                } else {
                    ToastUtil.show(R.string.no_network);
                }
            }

            @Override
            public void onSuccess(HttpResponse result) {
                CodeEntryView codeEntryView = getView();
                // Empty response data leaves the view as it was after submit().
                if (DataUtils.isNotEmpty(codeEntryView) && DataUtils.isNotEmpty(result.getData())) {
                    Topic topicBean = JSON.parseObject(result.getData(), Topic.class);
                    if (DataUtils.isNotNull(topicBean)) {
                        codeEntryView.showCodeEntry(topicBean);
                    }
                }
            }
        }));
    }
}
