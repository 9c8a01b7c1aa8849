/*
 * Reports this install to the server and acts on the reply. reportPromote builds a JSON body with
 * the package name under "app", and hashed device ids, the browser user agent, the carrier and the
 * connection type under "device". It posts the body with postPlain rather than the token-carrying
 * postWithToken used by the other presenters. When the reply parses as Options, every URL from
 * getEuu() is requested through pingUrls before the options go to the view.
 */
package com.alreza.view.assist.api;

import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.core.lib.base.BaseApplication;
import com.core.lib.base.presenter.BasePresenter;
import com.core.lib.util.DataUtils;
import com.core.lib.util.DeviceUtils;
import com.core.lib.util.NetworkUtils;
import com.alreza.basics.b.ApiCallback;
import com.alreza.basics.b.CryptoUtils;
import com.alreza.basics.b.HttpClient;
import com.alreza.basics.b.HttpResponse;
import com.alreza.common.util.DeviceIdHelper;
import com.alreza.bean.Options;
import com.alreza.view.assist.contract.DataView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class PromotePresenter extends BasePresenter<DataView> {
    public void reportPromote() {
        Map<String, Map<String, Object>> body = new HashMap<>();
        Map<String, Object> app = new HashMap<>();
        app.put("bundle", BaseApplication.getInstance().getPackageName());
        body.put("app", app);
        Map<String, Object> device = new HashMap<>();
        // The same device id is hashed twice, once as MD5 and once as SHA-1.
        device.put("md5_imei", CryptoUtils.md5(DeviceIdHelper.getDeviceId()));
        String sha1 = CryptoUtils.sha1(DeviceIdHelper.getDeviceId());
        device.put("sha1_imei", sha1);
        device.put("o1", (40 > sha1.length() ? sha1.substring(0, 40) : sha1).toLowerCase());
        // A WebView is created only to read its default user agent string; constructing one has to
        // happen on the UI thread.
        device.put("ua", new WebView(BaseApplication.getInstance()).getSettings().getUserAgentString());
        device.put("carrier", DeviceUtils.getCarrier());
        device.put("connectiontype", NetworkUtils.getNetworkType());
        body.put("device", device);
        HttpClient.postPlain("https://api.shop.example/api/App/ISPromote", JSON.toJSONString(body), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onSuccess(HttpResponse result) {
                DataView dataView = getView();
                // No URL is pinged when the view is null, because both checks must pass first.
                if (DataUtils.isNotEmpty(result.getData())) {
                    Options options = JSON.parseObject(result.getData(), Options.class);
                    if (DataUtils.isNotNull(dataView) && DataUtils.isNotNull(options)) {
                        pingUrls(options.getEuu());
                        dataView.showData(options);
                    }
                }
            }
        }));
    }

    /**
     * 遍历回调地址并逐个请求
     */
    public void pingUrls(String[] urls) {
        // A null array is skipped; each URL gets one post whose success and error are both
        // ignored, so no result is collected.
        if (DataUtils.isNotNull(urls)) {
            for (String url :
                    urls) {
                HttpClient.post(url, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                    }

                    @Override
                    public void onError(Response<String> response) {

                    }
                });
            }
        }

    }
}
