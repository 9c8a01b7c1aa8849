/*
 * Submits an appeal for a caught record. It shows loading on the view, joins the ids of the
 * selected problems with commas, and posts them with the record id and the typed reason as JSON
 * through the token-carrying client. The result goes back to the view as error or success text. On
 * success it also broadcasts a ReviewEvent carrying the record id, so other screens can mark the
 * appeal as pending. Each callback fetches the view again, because the reply can arrive after the
 * screen has gone.
 */
package com.alreza.view.user.question.presenter;

import com.alibaba.fastjson.JSON;
import com.core.lib.base.presenter.BasePresenter;
import com.core.lib.util.DataUtils;
import com.alreza.basics.b.ApiCallback;
import com.alreza.basics.b.HttpClient;
import com.alreza.basics.b.HttpResponse;
import com.alreza.common.util.LogHelper;
import com.alreza.event.ReviewEvent;
import com.alreza.view.user.question.contract.ComplaintView;
import com.event.bus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 申诉
 */
public class ComplaintPresenter extends BasePresenter<ComplaintView> {

    /**
     * Keys are problem ids, and only entries mapped to true are sent. For example, {3:true,
     * 5:false, 7:true} gives "3,7", in the map's iteration order.
     */
    public void submitAppeal(Map<Integer, Boolean> selectedItems, String complaintId, String reason) {

        ComplaintView view = getView();
        if (DataUtils.isNotNull(view)) {
            view.showLoading();
        }

        Map<String, Object> dataMap = new HashMap<>();

        String checkedIds = "";

        // 选中项的 id 以逗号拼接
        for (Integer key : selectedItems.keySet()) {
            if (selectedItems.get(key)) {
                // A comma is prepended only once checkedIds already holds an id, so the string
                // never starts with one.
                checkedIds = (DataUtils.isNotEmpty(checkedIds) ? (checkedIds + ",") : checkedIds) + key;
            }
        }

        dataMap.put("ck", checkedIds);
        dataMap.put("id", complaintId);
        dataMap.put("rm", reason);

        // The body is the JSON of ck (the joined ids), id (the record) and rm (the free text).
        HttpClient.postWithToken("https://api.service.example/api/User/Appeal", JSON.toJSONString(dataMap),
                new ApiCallback(new ApiCallback.ResultListener() {
                    @Override
                    public void onFailure(int code, String msg) {
                        ComplaintView view = getView();
                        if (DataUtils.isNotNull(view))
                            view.showError(msg);
                        LogHelper.logEvent("70006");
                    }

                    @Override
                    public void onSuccess(HttpResponse response) {
                        ComplaintView view = getView();
                        if (DataUtils.isNotNull(view)) {
                            view.showSuccess(response.getMessage());
                            // The event is posted only while the view is still attached, so a
                            // reply that arrives after the screen closed broadcasts nothing.
                            EventBus.getDefault().post(new ReviewEvent(complaintId));
                        }
                        LogHelper.logEvent("70005");
                    }
                })
        );

    }
}
