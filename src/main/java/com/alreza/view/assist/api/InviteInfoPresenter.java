/*
 * Asks the server, with the user token and an empty body, for the invite code the user has used,
 * and shows it in the view. Failures are ignored, and nothing is shown when the response data is
 * empty, the view is null or the data parses to null.
 */
package com.alreza.view.assist.api;

import com.alibaba.fastjson.JSON;
import com.core.lib.base.presenter.BasePresenter;
import com.core.lib.util.DataUtils;
import com.alreza.basics.b.ApiCallback;
import com.alreza.basics.b.HttpClient;
import com.alreza.basics.b.HttpResponse;
import com.alreza.data.bean.InviteCode;
import com.alreza.view.assist.contract.InviteView;

/**
 * @describe 邀请码查询
 */

public class InviteInfoPresenter extends BasePresenter<InviteView> {
    /**
     * 获取已使用的邀请码
     */
    public void fetchInvite() {
        HttpClient.postWithToken("https://api.shop.example/api/User/GetInvite", "", new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onSuccess(HttpResponse result) {
                // The view is looked up when the response arrives, not when the request is sent.
                InviteView inviteView = getView();
                if (DataUtils.isNotEmpty(result.getData()) && DataUtils.isNotNull(inviteView)) {
                    InviteCode inviteCode = JSON.parseObject(result.getData(), InviteCode.class);
                    if (DataUtils.isNotNull(inviteCode)) {
                        inviteView.showInviteCode(inviteCode.getCode());
                    }
                }
            }
        }));
    }
}
