/*
 * Presenter for the task screen that sends three token-authenticated POST requests through
 * HttpClient and passes the parsed results back to the attached TaskView. loadPoints fetches the
 * point metrics. requestVas asks for an ad task before an ad is shown. requestVae claims the
 * reward once the ad ends. The two ad requests carry a q query parameter, made by encrypting a
 * device-bound string together with the current time in seconds. Every success handler drops the
 * response when no view is attached or the data is empty, so the view gets no callback in those
 * cases.
 */
package com.alreza.view.user.ad.presenter;

import com.alibaba.fastjson.JSON;
import com.core.lib.base.presenter.BasePresenter;
import com.core.lib.util.DataUtils;
import com.core.lib.util.TimeUtils;
import com.core.lib.util.ToastUtil;
import com.alreza.app.AppSettings;
import com.alreza.basics.b.ApiCallback;
import com.alreza.basics.b.CryptoUtils;
import com.alreza.basics.b.HttpClient;
import com.alreza.basics.b.HttpResponse;
import com.alreza.bean.AdReward;
import com.alreza.bean.AdTaskInfo;
import com.alreza.bean.Metrics;
import com.alreza.common.util.DeviceIdHelper;
import com.alreza.view.user.ad.contract.TaskView;

import java.util.HashMap;
import java.util.Map;

public class TaskPresenter extends BasePresenter<TaskView> {

    /**
     * 加载积分信息
     */
    public void loadPoints() {
        // The body is empty. On failure the view still gets a callback, with null, which
        // TaskActivity answers by falling back to AppSettings.getPointBean().
        HttpClient.postWithToken("https://api.clawgame.example/api/Task/Point", "", new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int code, String failureMsg) {
                TaskView view = getView();
                if (DataUtils.isNotNull(view)) {
                    view.onPointsLoaded(null);
                }
            }

            @Override
            public void onSuccess(HttpResponse response) {
                TaskView view = getView();
                if (DataUtils.isNotNull(view)) {
                    if (DataUtils.isNotEmpty(response.getData())) {
                        Metrics metrics = JSON.parseObject(response.getData(), Metrics.class);
                        // The parsed Metrics go to AppSettings.setPointBean before they reach the
                        // view, and that is what the view reads back when a later load fails.
                        AppSettings.setPointBean(metrics);
                        view.onPointsLoaded(metrics);
                    }
                }
            }
        }));
    }

    /**
     * 请求广告id
     *
     * @param tp 广告平台
     */
    public void requestVas(final int tp, int wa) {
        Map<String, Object> params = new HashMap<>();
        // The JSON body holds tp alone; tp also comes back in onVasResult so the view can choose
        // which ad source to show.
        params.put("tp", tp);
        // 签名
        long time = TimeUtils.currentTimeSeconds();
        // The string to sign is wa followed directly by the device id, with no separator, so wa 3
        // and id abc give "3abc".
        String sign = wa + DeviceIdHelper.getDeviceId();
        // The current time in seconds, as a string, is the second argument to desEncrypt, so the q
        // value changes from one second to the next.
        String signed = CryptoUtils.desEncrypt(sign, time + "");
        String url = "https://api.clawgame.example/api/Task/VAS?q=" + signed;
        HttpClient.postWithToken(url, JSON.toJSONString(params), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int code, String failureMsg) {
                // Failure only shows the message and never calls the view, so TaskActivity keeps
                // whatever adInfo it held before.
                ToastUtil.show(failureMsg);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                TaskView view = getView();
                if (DataUtils.isNotNull(view)) {
                    if (DataUtils.isNotEmpty(response.getData())) {
                        AdTaskInfo info = JSON.parseObject(response.getData(), AdTaskInfo.class);
                        view.onVasResult(info, tp);
                    }
                }
            }
        }));
    }


    /**
     * 广告结束后，领取奖励
     */
    public void requestVae(String adId, int wa, final boolean isInmobi) {
        Map<String, Object> params = new HashMap<>();
        params.put("aid", adId);
        // 签名
        long time = TimeUtils.currentTimeSeconds();
        // Unlike requestVas, the signed string starts with AppSettings.buildToken(), followed by
        // wa and the device id.
        String sign = AppSettings.buildToken() + wa + DeviceIdHelper.getDeviceId();
        String signed = CryptoUtils.desEncrypt(sign, time + "");
        String url = "https://api.clawgame.example/api/Task/VAE?q=" + signed;
        HttpClient.postWithToken(url, JSON.toJSONString(params), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int code, String failureMsg) {
                ToastUtil.show(failureMsg);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                TaskView view = getView();
                if (DataUtils.isNotNull(view)) {
                    if (DataUtils.isNotEmpty(response.getData())) {
                        AdReward result = JSON.parseObject(response.getData(), AdReward.class);
                        // isInmobi comes back unchanged; the view uses it only to pick which event
                        // to log.
                        view.onVaeResult(result, isInmobi);
                    }
                }
            }
        }));
    }

}
