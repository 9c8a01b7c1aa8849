/*
 * Submits an invite code with the user token, logs one analytics event for each outcome, and shows
 * the result. A failure appears as a toast; a success appears as a dialog built from the parsed
 * Topic.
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
import com.alreza.common.util.LogHelper;
import com.alreza.dashen.R;
import com.alreza.bean.Topic;
import com.alreza.view.assist.contract.CodeView;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 邀请码使用
 */

public class UseInvitePresenter extends BasePresenter<CodeView> {
    /**
     * 使用邀请码
     */
    public void useInvite(String code) {
        Map<String, String> data = new HashMap<>();
        // The code is sent under the key "id".
        data.put("id", code);
        HttpClient.postWithToken("https://api.shop.example/api/User/UseInvite", JSON.toJSONString(data), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int code, String message) {
                LogHelper.logEvent("80006");
                // An empty server message falls back to the no-network text.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(message);
                } else {
                    ToastUtil.show(R.string.no_network);
                }
            }

            @Override
            public void onSuccess(HttpResponse result) {
                LogHelper.logEvent("80005");
                CodeView codeView = getView();
                // The data is parsed before the view is checked, and the dialog is shown only when
                // both the view and the parsed Topic are present.
                Topic topic = JSON.parseObject(result.getData(), Topic.class);
                if (DataUtils.isNotEmpty(codeView) && DataUtils.isNotNull(topic)) {
                    codeView.showCodeDialog(topic);
                }
            }
        }));
    }
}
