/*
 * Turns each OkGo string response into one ResultListener call: onSuccess with the parsed
 * HttpResponse when its error field is 0, otherwise onFailure with a code and a message. Both
 * onSuccess and onError first run handleHttpStatus. On 401 it clears the stored login data and
 * opens the login screen. On 404 it shows a maintenance tip and sets the maintenance flag, which
 * stops HttpClient's postPlain and postWithToken from sending. Failure codes are either the
 * server's error number or one of the local constants below.
 */
package com.alreza.basics.b;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.core.lib.util.ActivityStack;
import com.core.lib.util.DataUtils;
import com.core.lib.util.DensityUtil;
import com.core.lib.util.NetworkUtils;
import com.core.lib.util.ToastUtil;
import com.alreza.app.ApiService;
import com.alreza.app.AppSettings;
import com.alreza.app.DollApplication;
import com.alreza.common.dialog.StandaloneTipDialog;
import com.alreza.dashen.R;
import com.alreza.view.assist.ui.SplashActivity;
import com.alreza.view.user.information.ui.LoginActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * API请求回调
 */

public class ApiCallback extends StringCallback {
    /**
     * Reported when a request errored while the network is still connected.
     */
    public static final int CODE_FAILED = -2; //一般错误
    /**
     * Reported when the body is empty, when it cannot be parsed as HttpResponse, or when parsing
     * throws.
     */
    public static final int CODE_PARSE_ERROR = -10; //解析错误
    /**
     * Reported when offline, and also after handleHttpStatus has dealt with a 401 or 404.
     */
    public static final int CODE_NO_NETWORK = -5; //无网络
    private ResultListener listener;

    public ApiCallback(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * OkGo's error path. HttpClient.checkNetwork also calls it with null when offline; that
     * reaches the second branch, which reports CODE_NO_NETWORK because the connection is down.
     */
    @Override
    public void onError(Response<String> response) {
        if (DataUtils.isNotNull(listener)) {
            if (DataUtils.isNotNull(response)) {
                // For an unhandled status, the code is chosen from live connectivity and the
                // message is left empty.
                if (!handleHttpStatus(response)) {
                    listener.onFailure(!NetworkUtils.isNetworkConnected() ? CODE_NO_NETWORK : CODE_FAILED, "");
                } else {
                    listener.onFailure(CODE_NO_NETWORK, DensityUtil.getString(R.string.no_network));
                }
            } else {
                listener.onFailure(!NetworkUtils.isNetworkConnected() ? CODE_NO_NETWORK : CODE_FAILED,
                        DensityUtil.getString(R.string.no_network));
            }
        } else if (DataUtils.isNotNull(listener)) {
            listener.onFailure(CODE_NO_NETWORK, DensityUtil.getString(R.string.no_network));
        }

    }

    @Override
    public void onSuccess(Response<String> response) {
        if (DataUtils.isNotNull(listener) && DataUtils.isNotNull(response)) {
            // A 401 or 404 is handled before the body is read, even though OkGo took its success
            // path.
            if (!handleHttpStatus(response)) {
                if (!TextUtils.isEmpty(response.body())) {
                    try {
                        HttpResponse baseResponse =
                                JSON.parseObject(response.body(), HttpResponse.class);
                        if (DataUtils.isNotNull(baseResponse)) {
                            // 0 is success. 2 passes the server message to the listener. 4 and 5
                            // show the server message in a tip dialog and give the listener an
                            // empty message. Any other code falls through.
                            switch (baseResponse.getError()) {
                                case 0:
                                    listener.onSuccess(baseResponse);
                                    return;
                                case 2:
                                    listener.onFailure(baseResponse.getError(),
                                            baseResponse.getMessage());
                                    return;
                                case 4:
                                case 5:
                                    showError(baseResponse.getMessage());
                                    listener.onFailure(baseResponse.getError(), "");
                                    return;
                                default:
                                    break;
                            }
                        }
                        // Codes not matched above, e.g. 3, reach the listener with the server's
                        // own code and message.
                        listener.onFailure(baseResponse.getError(),
                                baseResponse.getMessage());
                    } catch (Exception e) {
                        listener.onFailure(CODE_PARSE_ERROR, "");
                    }
                } else {
                    listener.onFailure(CODE_PARSE_ERROR, "");
                }
            } else {
                listener.onFailure(CODE_NO_NETWORK, DensityUtil.getString(R.string.no_network));
            }
        } else if (DataUtils.isNotNull(listener)) {
            listener.onFailure(CODE_NO_NETWORK, DensityUtil.getString(R.string.no_network));
        }
    }

    /**
     * Returns true for a 401 or 404 while a top activity exists, telling the caller to report
     * CODE_NO_NETWORK instead of parsing the body; every other status returns false.
     */
    private boolean handleHttpStatus(Response<String> response) {
        if (401 == response.code() && DataUtils.isNotNull(ActivityStack.getInstance().getTopActivity())) {
            AppSettings.setUserData(null);
            AppSettings.setTokenData(null);
            AppSettings.setUserType(-1);
            // The toast and redirect are skipped when login is already the top screen, so later
            // 401s from that screen do not start it again.
            if (!ActivityStack.getInstance().getTopActivity().getClass().equals(LoginActivity.class)) {
                ToastUtil.show(R.string.login_in_no);
                LoginActivity.startLogin(ActivityStack.getInstance().getTopActivity());
            }
            return true;
        } else if (404 == response.code() && DataUtils.isNotNull(ActivityStack.getInstance().getTopActivity())) {
            // maintenanceTipShowing stops a second 404 from opening another tip, and no tip is
            // shown while the splash screen is on top.
            if (!ActivityStack.getInstance().getTopActivity().getClass().equals(SplashActivity.class) && !DollApplication.maintenanceTipShowing) {
                DollApplication.maintenanceTipShowing = true;
                try {
                    new StandaloneTipDialog(ActivityStack.getInstance().getTopActivity()).setContent(R.string.system_maintenance).show();
                } catch (Exception e) {

                }
            }
            // The maintenance check starts only when the flag was clear. While underMaintenance is
            // set, HttpClient.postPlain and postWithToken drop requests without calling back.
            if (!DollApplication.underMaintenance) {
                DollApplication.underMaintenance = true;
                ApiService.checkNetworkAndMaintenance();
            }
            return true;
        }
        return false;
    }


    /**
     * The confirm listener does nothing, so the dialog only displays the message.
     */
    private void showError(String content) {
        StandaloneTipDialog dialog = new StandaloneTipDialog(ActivityStack.getInstance().getTopActivity());
        dialog.setContent(content);
        dialog.setConfirmListener(new StandaloneTipDialog.ConfirmListener() {
            @Override
            public void onConfirm() {

            }
        });
        dialog.show();
    }

    /**
     * 网络返回监听
     */
    public interface ResultListener {

        /**
         * Receives the parsed response only when its error field is 0.
         */
        void onSuccess(HttpResponse baseBean);

        /**
         * @param code {@link ApiCallback#CODE_FAILED},{@link ApiCallback#CODE_PARSE_ERROR}
         */
        void onFailure(int code, String msg);
    }
}
