/*
 * Sends an add-or-edit request for a shipping address as a JSON body to the AddressSet endpoint
 * and reports the outcome to an attached AddressView. saveAddress shows loading and builds the
 * parameter map. On success it posts EventBus notices whose kind depends on the id, then calls
 * showSuccess; on failure it calls showError. Server text is preferred in both cases, falling back
 * to the save_success or save_fail string when it is empty.
 */
package com.alreza.view.user.order.presenter;

import com.alibaba.fastjson.JSON;
import com.core.lib.base.presenter.BasePresenter;
import com.core.lib.util.DataUtils;
import com.core.lib.util.DensityUtil;
import com.alreza.basics.b.ApiCallback;
import com.alreza.basics.b.HttpClient;
import com.alreza.basics.b.HttpResponse;
import com.alreza.common.util.LogHelper;
import com.alreza.dashen.R;
import com.alreza.bean.ShippingAddress;
import com.alreza.event.AddressChangeEvent;
import com.alreza.event.AddressEvent;
import com.alreza.view.user.order.view.AddressView;
import com.event.bus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加和编辑收货地址
 */
public class AddressSetPresenter extends BasePresenter<AddressView> {

    /**
     * 添加或者编辑收货地址
     *
     * @param id        收货地址的ID
     * @param consignee 收货人
     * @param telephone 收货人电话
     * @param province  省
     * @param city      市
     * @param county    区
     * @param detail    详细地址
     * @param dfChecked 是否默认地址
     * @param address   编辑中的地址
     */
    public void saveAddress(final String id, final String consignee, final String telephone,
                     final String province, final String city, final String county,
                     final String detail, final String dfChecked, final ShippingAddress address) {
        AddressView view = getView();
        if (DataUtils.isNotNull(view)) {
            view.showLoading();
        }

        Map<String, Object> addressParams = new HashMap<>();
        // The id key is sent only for a real id; null, empty and the "-1" marker all leave it out
        // of the body.
        if (DataUtils.isNotEmpty(id) && !"-1".equals(id)) {
            addressParams.put("id", id);
        }
        addressParams.put("re", consignee);
        addressParams.put("tel", telephone);
        addressParams.put("pro", province);
        addressParams.put("ci", city);
        addressParams.put("co", county);
        addressParams.put("de", detail);
        // dfChecked is sent exactly as passed, which AddressActivity gives as "1" or "0".
        addressParams.put("df", dfChecked);
        LogHelper.logEvent("12004");

        HttpClient.postWithToken("https://api.doll-app.example/api/User/AddressSet", JSON.toJSONString(addressParams), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                LogHelper.logEvent("12005");

                // Three cases: a null or empty id posts only an AddressChangeEvent without an
                // address; "-1" posts only AddressEvent(3); any other id posts AddressChangeEvent
                // carrying the edited address, then AddressEvent(3).
                if (DataUtils.isEmpty((Object) id)) {
                    // 保存成功的通知事件
                    EventBus.getDefault().post(new AddressChangeEvent());
                } else {
                    if (!"-1".equals(id)) {
                        // 保存修改地址的通知事件
                        EventBus.getDefault().post(new AddressChangeEvent(address));
                    }
                    // 地址列表刷新通知
                    EventBus.getDefault().post(new AddressEvent(3));
                }

                // The view is fetched again here instead of reusing the one read before the
                // request, and the call is skipped when it is null.
                AddressView view = getView();
                if (DataUtils.isNotNull(view)) {
                    view.showSuccess(DataUtils.isEmpty((Object) httpResponse.getMessage()) ? DensityUtil.getString(R.string.save_success) : httpResponse.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                LogHelper.logEvent("12006");

                AddressView view = getView();
                if (DataUtils.isNotNull(view)) {
                    view.showError(DataUtils.isEmpty((Object) responseString) ? DensityUtil.getString(R.string.save_fail) : responseString);
                }
            }
        }));
    }
}
