/*
 * Two POST requests share the CheckView. loadCheckDetail fetches the record; submitCheck signs in
 * and, on success, calls loadCheckDetail so the view shows the updated record. Each callback
 * fetches the view again and does nothing if it is gone, so a response that arrives after detach
 * is dropped.
 */
package com.alreza.view.user.information.presenter;

import com.alibaba.fastjson.JSON;
import com.core.lib.base.presenter.BasePresenter;
import com.core.lib.util.DataUtils;
import com.alreza.basics.b.ApiCallback;
import com.alreza.basics.b.HttpClient;
import com.alreza.basics.b.HttpResponse;
import com.alreza.bean.SignRecord;
import com.alreza.view.user.information.contract.CheckView;

/**
 * Loads the sign-in record and submits today's sign-in; a successful sign-in reloads the record.
 */
public class CheckPresenter extends BasePresenter<CheckView> {

    /**
     * 签到详情
     */
    public void loadCheckDetail() {
        CheckView view = getView();
        if (DataUtils.isNotNull(view)) {
            view.showDetailLoading();
        }
        // The request body is an empty string.
        HttpClient.postWithToken("https://api.app.example/api/App/CheckDetail", "", new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                CheckView view = getView();
                if (DataUtils.isNotNull(view)) {
                    view.hideDetailLoading();
                    view.showError(error_msg);
                }
            }

            @Override
            public void onSuccess(HttpResponse response) {
                CheckView view = getView();
                if (DataUtils.isNotNull(view)) {
                    // Empty data gives the view a null record instead of a parse attempt, so
                    // showCheckDetail must handle null.
                    view.showCheckDetail(DataUtils.isNotEmpty(response.getData()) ? JSON.parseObject(response.getData(), SignRecord.class) : null);
                }
            }
        }));
    }

    /**
     * 签到
     */
    public void submitCheck() {
        CheckView view = getView();
        if (DataUtils.isNotNull(view)) {
            // The loading is shown before the request is sent, and both callback paths below hide
            // it again.
            view.showSubmitLoading();
        }
        HttpClient.postWithToken("https://api.app.example/api/App/Check", "", new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                CheckView view = getView();
                if (DataUtils.isNotNull(view)) {
                    view.hideSubmitLoading();
                    view.showError(error_msg);
                }
            }

            @Override
            public void onSuccess(HttpResponse response) {
                CheckView view = getView();
                if (DataUtils.isNotNull(view)) {
                    // The reload starts only while the view is attached. It shows the detail
                    // loading again and replaces the record when it returns.
                    view.hideSubmitLoading();
                    loadCheckDetail();
                }
            }
        }));
    }
}
