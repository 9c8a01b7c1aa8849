/*
 * Sends a points exchange request with the user token and passes the outcome to the view: the
 * error message on failure, or the whole response on success. Both callbacks skip the view when it
 * is null.
 */
package com.alreza.view.assist.api;

import com.alibaba.fastjson.JSON;
import com.core.lib.base.presenter.BasePresenter;
import com.core.lib.util.DataUtils;
import com.alreza.basics.b.ApiCallback;
import com.alreza.basics.b.HttpClient;
import com.alreza.basics.b.HttpResponse;
import com.alreza.view.assist.contract.IntegralExchangeView;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 积分兑换相关
 */

public class PointExchangePresenter extends BasePresenter<IntegralExchangeView> {
    /**
     * 积分兑换
     */
    public void exchangePoints(String po) {
        // The body is the JSON object {"po": po}, with the argument sent as a string.
        Map<String, String> data = new HashMap<>();
        data.put("po", po);
        HttpClient.postWithToken("https://api.shop.example/api/Task/PointExchange", JSON.toJSONString(data), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int code, String message) {
                // The message is passed to the view even when it is empty.
                IntegralExchangeView exchangeView = getView();
                if (DataUtils.isNotNull(exchangeView)) {
                    exchangeView.showExchangeError(message);
                }
            }

            @Override
            public void onSuccess(HttpResponse result) {
                IntegralExchangeView exchangeView = getView();
                if (DataUtils.isNotNull(exchangeView)) {
                    exchangeView.showExchangeResult(result);
                }
            }
        }));
    }
}
