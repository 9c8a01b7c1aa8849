/*
 * Queries shipment tracking for a carrier id and a waybill number through the ExpressTrack
 * endpoint. The parsed ExpressTrack goes to an attached ExpressTrackView, or the failure text goes
 * to its showError.
 */
package com.alreza.view.user.order.presenter;

import com.alibaba.fastjson.JSON;
import com.core.lib.base.presenter.BasePresenter;
import com.core.lib.util.DataUtils;
import com.alreza.basics.b.ApiCallback;
import com.alreza.basics.b.HttpClient;
import com.alreza.basics.b.HttpResponse;
import com.alreza.response.ExpressTrack;
import com.alreza.view.user.order.view.ExpressTrackView;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询快递物流
 *
 */
public class ExpressTrackPresenter extends BasePresenter<ExpressTrackView> {

    /**
     * 查询物流
     *
     * @param sI       物流编号
     * @param waybillNumber 物流序号
     */
    public void queryExpressTrack(String sI, String waybillNumber) {
        // The server keys are "sId" and "order", taken from sI and waybillNumber.
        Map<String, Object> params = new HashMap<>();
        params.put("sId", sI);
        params.put("order", waybillNumber);
        HttpClient.postWithToken("https://api.doll-app.example/api/Address/ExpressTrack", JSON.toJSONString(params),
                new ApiCallback(new ApiCallback.ResultListener() {
                    @Override
                    public void onSuccess(HttpResponse result) {
                        ExpressTrackView view = getView();
                        if (DataUtils.isNotNull(view) && DataUtils.isNotNull((Object) result.getData())) {
                            // The data string is parsed with fastjson into ExpressTrack; a
                            // response without data produces no call on the view.
                            view.showExpressTrack(JSON.parseObject(result.getData(), ExpressTrack.class));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        ExpressTrackView view = getView();
                        if (DataUtils.isNotNull(view)) {
                            // The response text is passed unchanged, with no fallback message
                            // substituted when it is empty, unlike the address presenters.
                            view.showError(responseString);
                        }
                    }
                }));
    }
}
