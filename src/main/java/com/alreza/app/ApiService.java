/*
 * Wraps each server call the app makes in a static method that sends a request through HttpClient.
 * The method's ApiCallback listener parses the response's data string with fastjson, then either
 * stores the result in AppSettings or tells the UI through the event bus, a toast or a dialog.
 * fetchConfig starts the config request, the city-region request and, when a user is already
 * stored, the tip and problem requests. City data flows from the server into AppSettings and then
 * to DollApplication.reloadCities, which rebuilds the picker lists. Maintenance and force-update
 * state are kept in static flags on DollApplication, and most failure listeners are empty, so a
 * failed request leaves previously stored values in place.
 */
package com.alreza.app;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.core.lib.base.BaseApplication;
import com.core.lib.util.ActivityStack;
import com.core.lib.util.DataUtils;
import com.core.lib.util.DensityUtil;
import com.core.lib.util.DeviceUtils;
import com.core.lib.util.NetworkUtils;
import com.core.lib.util.TimeUtils;
import com.core.lib.util.ToastUtil;
import com.alreza.basics.b.ApiCallback;
import com.alreza.basics.b.HttpClient;
import com.alreza.basics.b.HttpResponse;
import com.alreza.bean.AppConfig;
import com.alreza.bean.Config;
import com.alreza.bean.PopupData;
import com.alreza.bean.ServerStatus;
import com.alreza.bean.UserInfo;
import com.alreza.common.dialog.UpdateDialog;
import com.alreza.dashen.R;
import com.alreza.event.SearchEvent;
import com.alreza.event.SystemEvent;
import com.alreza.event.TabEvent;
import com.alreza.response.CookieResponse;
import com.alreza.response.PrizeResponse;
import com.alreza.response.StringResponse;
import com.alreza.view.assist.ui.SplashActivity;
import com.alreza.view.home.ui.MainActivity;
import com.alreza.view.user.information.ui.LoginActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/*
 * 网络请求汇总
 */
public class ApiService {

    /**
     * The three groups of requests are sent without waiting for one another, so the user check at
     * the end reads whatever user is already stored, not anything this config call returns.
     */
    public static void fetchConfig() {
        //App配置参数
        HttpClient.postPlain("https://api.clawgame.example/api/Config/Detail", "", new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(HttpResponse data) {
                // Empty data leaves the previously saved config untouched.
                if (DataUtils.isNotEmpty(data.getData())) {
                    AppConfig config = JSON.parseObject(data.getData(), AppConfig.class);
                    AppSettings.setConfig(config);
                }
            }
        }));

        // 城市数据
        fetchCityRegions();

        // Tips and problems are only requested once a UserInfo has been stored by setUserData, for
        // example by an earlier fetchUserInfo.
        if (!DataUtils.isNull(AppSettings.getUserData())) {
            // 提示引导
            fetchTipsAndProblems();
        }
    }

    /**
     * 城市数据
     */
    public static void fetchCityRegions() {
        Map<String, String> params = new HashMap<>();
        // The stored ck is sent only when a city list is also cached; a ck saved without its list
        // is never sent, and an empty id goes out instead.
        String oldCk = DataUtils.isEmpty(AppSettings.getCities()) ? "" : AppSettings.getCityNewCk();
        params.put("id", oldCk);
        HttpClient.postPlain("https://api.clawgame.example/api/Address/Region", JSON.toJSONString(params), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // On failure the cached list, if there is one, is still turned into picker data,
                // so the pickers work offline after one successful download.
                reloadCitiesIfNeeded();
            }

            @Override
            public void onSuccess(HttpResponse data) {
                if (DataUtils.isNotEmpty(data.getData())) {
                    CookieResponse response = JSON.parseObject(data.getData(), CookieResponse.class);
                    // Only a non-empty list replaces the cache. The ck and the list are saved
                    // before reloadCities runs, because loadCityData reads the list back from
                    // AppSettings rather than from this response.
                    if (DataUtils.isNotEmpty(response.getList())) {
                        AppSettings.setCityNewCk(response.getCk());
                        AppSettings.setCities(response.getList());
                        DollApplication.getApp().reloadCities();
                    } else {
                        reloadCitiesIfNeeded();
                    }
                } else {
                    reloadCitiesIfNeeded();
                }
            }
        }));
    }

    /**
     * Rebuilds the province, city and district names from the cached list only when one exists, so
     * on a first launch without data nothing is rebuilt.
     */
    private static void reloadCitiesIfNeeded() {
        if (!DataUtils.isEmpty(AppSettings.getCities())) {
            DollApplication.getApp().reloadCities();
        }
    }

    /**
     * 提示引导
     */
    public static void fetchTipsAndProblems() {
        // Sends two independent requests; each stores its own list, and they may finish in either
        // order.
        HttpClient.postWithToken("https://api.clawgame.example/api/User/SendTip", "", new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(HttpResponse data) {
                if (DataUtils.isNotEmpty(data.getData())) {
                    StringResponse response = JSON.parseObject(data.getData(), StringResponse.class);
                    // A response that parses to null leaves the previous tip list unchanged.
                    if (DataUtils.isNotNull(response)) {
                        AppSettings.setSendTips(response.getList());
                    }
                }
            }
        }));

        HttpClient.postWithToken("https://api.clawgame.example/api/User/Problem", "", new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(HttpResponse data) {
                if (DataUtils.isNotEmpty(data.getData())) {
                    PrizeResponse prizeResponse = JSON.parseObject(data.getData(), PrizeResponse.class);
                    if (DataUtils.isNotNull(prizeResponse)) {
                        AppSettings.setProblems(prizeResponse.getList());
                    }
                }
            }
        }));
    }

    /**
     * When isTab is true, TabEvent is posted only after the new UserInfo is saved, so subscribers
     * that read AppSettings.getUserData see the fresh data. The Share request runs alongside it
     * and does not depend on isTab.
     */
    public static void fetchUserInfo(boolean isTab) {
        HttpClient.postWithToken("https://api.clawgame.example/api/User/Info", "", new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(HttpResponse data) {
                if (DataUtils.isNotEmpty(data.getData())) {
                    AppSettings.setUserData(JSON.parseObject(data.getData(), UserInfo.class));
                    if (isTab) {
                        com.event.bus.EventBus.getDefault().post(new TabEvent());
                    }
                }
            }
        }));

        HttpClient.postWithToken("https://api.clawgame.example/api/Config/Share", "", new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(HttpResponse data) {
                if (DataUtils.isNotEmpty(data.getData())) {
                    AppSettings.setShare(JSON.parseObject(data.getData(), Config.class));
                }
            }
        }));
    }

    /**
     * Only tells the server; nothing stored locally, such as the user or token data, is cleared
     * here, and the reply is ignored.
     */
    public static void logout() {
        HttpClient.postWithToken("https://api.clawgame.example/api/User/Logout", "", new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(HttpResponse data) {
            }
        }));
    }

    /**
     * forceUpdate is written to the static flag before the request, so it is set even if the
     * request fails; the same value is also passed to the dialog.
     */
    public static void checkForUpdate(boolean showTip, boolean forceUpdate) {
        DollApplication.forceUpdate = forceUpdate;
        HttpClient.postWithToken("https://api.clawgame.example/api/Config/Update", "", new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(HttpResponse data) {
                if (DataUtils.isNotEmpty(data.getData())) {
                    PopupData appData = JSON.parseObject(data.getData(), PopupData.class);
                    if (DataUtils.isNotNull(appData)) {
                        // The whole HttpResponse is cached rather than the parsed PopupData, so
                        // getUpdate still returns the response message. The dialog attaches to
                        // whichever activity is on top when the reply arrives.
                        AppSettings.setUpdate(data);
                        UpdateDialog dialog = new UpdateDialog(ActivityStack.getInstance().getTopActivity(), appData, data.getMessage(), forceUpdate);
                        dialog.show();
                    } else {
                        // No update info means the cached update is cleared. The "already newest"
                        // toast and SearchEvent appear only for a manual check (showTip); the
                        // branch at 211 does the same for empty data.
                        AppSettings.setUpdate(null);
                        if (showTip) {
                            com.event.bus.EventBus.getDefault().post(new SearchEvent());
                            ToastUtil.show(R.string.is_new_version);
                        }
                    }
                } else {
                    AppSettings.setUpdate(null);
                    if (showTip) {
                        com.event.bus.EventBus.getDefault().post(new SearchEvent());
                        ToastUtil.show(R.string.is_new_version);
                    }
                }
            }
        }));
    }

    public static void checkNetworkAndMaintenance() {
        // Offline, the maintenance flag is reset to false and no request is made, so the app is
        // never held in maintenance without a network.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.show(R.string.no_network);
            DollApplication.underMaintenance = false;
        } else {
            fetchMaintenanceStatus();
        }
    }

    public static void fetchMaintenanceStatus() {
        HttpClient.get("https://activity.clawgame.example/maintain/index.js", new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int code, String error) {
                // A failed fetch also clears the flag and shows the error text from the callback.
                ToastUtil.show(error);
                DollApplication.underMaintenance = false;
            }

            @Override
            public void onSuccess(HttpResponse data) {
                if (DataUtils.isNotEmpty(data.getData())) {
                    ServerStatus serverStatus = JSON.parseObject(data.getData(), ServerStatus.class);
                    if (DataUtils.isNotNull(serverStatus)) {
                        // Any non-zero m marks maintenance: m = 0 gives false, while m = 1 or m =
                        // 2 gives true.
                        DollApplication.underMaintenance = serverStatus.getM() != 0;
                        // 等待启动页结束后再通知首页
                        notifyMaintenance(serverStatus);
                    }
                }
            }
        }));
    }

    /**
     * Posts the status once MainActivity exists. While the splash is on top it checks again every
     * 2 s without blocking the main thread; on any other screen the status is dropped.
     */
    private static void notifyMaintenance(final ServerStatus serverStatus) {
        if (ActivityStack.getInstance().contains(MainActivity.class)) {
            com.event.bus.EventBus.getDefault().post(new SystemEvent(serverStatus));
        } else if (DataUtils.isNotNull(ActivityStack.getInstance().getTopActivity())
                && ActivityStack.getInstance().getTopActivity().getClass().equals(SplashActivity.class)) {
            // Each retry checks the activity stack again. For example, if MainActivity appears 5 s
            // after the first check, the checks at 0, 2 and 4 s schedule retries and the check at
            // 6 s posts the SystemEvent.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyMaintenance(serverStatus);
                }
            }, 2000L);
        }
    }

    /**
     * Builds a JSON body from formatted start and report times, the raw load time and duration,
     * the ad URL array, the place, type and operation codes, and a nested "device" map. The reply
     * is ignored.
     */
    public static void reportAdPlayback(long time, long starttime, long loadtime, int duration, String[] adurl, int adplace, int adtype, int optype) {
        Map<String, Object> deviceMap;
        Map<String, Object> params = new HashMap<>();
        params.put("time", TimeUtils.format(new Date(time)));
        params.put("starttime", TimeUtils.format(new Date(starttime)));
        params.put("loadtime", loadtime);
        params.put("duration", duration);
        params.put("bundleid", DensityUtil.getString(R.string.package_name));

        params.put("adurl", adurl);
        params.put("adplace", adplace);
        params.put("adtype", adtype);
        params.put("optype", optype);

        deviceMap = new HashMap<>();
        // A temporary WebView is created only to read the default user-agent string and is
        // destroyed at once. Android requires WebView to be used on the main thread, so this
        // method has to be called there.
        WebView webView = new WebView(BaseApplication.getInstance());
        String userAgent = webView.getSettings().getUserAgentString();
        webView.destroy();
        deviceMap.put("ua", userAgent);
        deviceMap.put("networktype", NetworkUtils.getNetworkType());
        params.put("device", deviceMap);
        HttpClient.postPlain("https://api.clawgame.example/api/App/PL", JSON.toJSONString(params), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(HttpResponse data) {
            }
        }));
    }
}
