/*
 * Loads the user's default shipping address and submits a request to pack chosen dolls to an
 * address, sending both as POSTs whose results go to a PackView. loadDefaultAddress sends no body
 * and passes the ShippingAddress held in the returned detail wrapper to showAddress. packDolls
 * shows a pack loading state, sends the address id with the list of doll ids, then reports either
 * a message or an error with its status code. On success it also posts AddressEvent(4) on the
 * default EventBus.
 */
package com.alreza.view.user.order.presenter;

import com.alibaba.fastjson.JSON;
import com.core.lib.base.presenter.BasePresenter;
import com.core.lib.util.DataUtils;
import com.core.lib.util.DensityUtil;
import com.core.lib.util.ToastUtil;
import com.alreza.basics.b.ApiCallback;
import com.alreza.basics.b.HttpClient;
import com.alreza.basics.b.HttpResponse;
import com.alreza.common.util.LogHelper;
import com.alreza.dashen.R;
import com.alreza.bean.DollBean;
import com.alreza.bean.ItemDetail;
import com.alreza.event.AddressEvent;
import com.alreza.view.user.order.view.PackView;
import com.event.bus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取默认地址并打包娃娃
 *
 */

public class DefaultAddressPresenter extends BasePresenter<PackView> {

    /**
     * 加载默认地址
     */
    public void loadDefaultAddress() {
        HttpClient.postWithToken("https://api.doll-app.example/api/User/GetDefaultAddress", null, new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                PackView view = getView();
                // A response without data calls nothing on the view.
                if (DataUtils.isNotNull(view) && DataUtils.isNotNull((Object) httpResponse.getData())) {
                    view.showAddress(JSON.parseObject(httpResponse.getData(), ItemDetail.class).getDetail());
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                PackView view = getView();
                if (DataUtils.isNotNull(view)) {
                    // The failure is shown as a toast rather than through the view, yet only while
                    // a view is attached; empty server text falls back to apply_fail.
                    ToastUtil.show(DataUtils.isEmpty((Object) responseString) ? DensityUtil.getString(R.string.apply_fail) : responseString);
                }
            }
        }));
    }

    /**
     * 申请打包娃娃
     *
     * @param aId   收货地址ID
     * @param dolls 娃娃数据
     */
    public void packDolls(String aId, List<DollBean> dolls) {
        PackView view = getView();
        if (DataUtils.isNotNull(view)) {
            view.showPackLoading();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("aId", aId);

        List<Object> items = new ArrayList<>();
        // Only each doll's id is sent, collected under crIds; an empty doll list sends an empty
        // array.
        for (DollBean dollBean : dolls) {
            items.add(dollBean.getId());
        }
        params.put("crIds", items);
        LogHelper.logEvent("12007");

        HttpClient.postWithToken("https://api.doll-app.example/api/User/DollPack", JSON.toJSONString(params), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                LogHelper.logEvent("12008");
                PackView view = getView();
                if (DataUtils.isNotNull(view)) {
                    view.showMessage(DataUtils.isEmpty((Object) httpResponse.getMessage()) ? DensityUtil.getString(R.string.apply_success) : httpResponse.getMessage());
                }
                // Posted whether or not a view is attached, so subscribers learn of the successful
                // pack request even when this screen is gone.
                EventBus.getDefault().post(new AddressEvent(4));
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                LogHelper.logEvent("12009");
                PackView view = getView();
                if (DataUtils.isNotNull(view)) {
                    // Unlike loadDefaultAddress, a failure here goes through the view and carries
                    // the HTTP status code along with the text.
                    view.showPackError(statusCode, DataUtils.isEmpty((Object) responseString) ? DensityUtil.getString(R.string.apply_fail) : responseString);
                }
            }
        }));
    }
}
