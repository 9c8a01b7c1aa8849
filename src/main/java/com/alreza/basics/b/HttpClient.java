/*
 * Configures the shared OkGo/OkHttp client and wraps the app's request forms. init must run before
 * any request, since every method goes through the OkGo singleton that it sets up. postPlain and
 * postWithToken add the ApiUrls common parameters and send nothing while
 * DollApplication.underMaintenance is set, which ApiCallback sets on a 404. get checks only
 * connectivity, and post and download skip every check. When offline, checkNetwork reports through
 * the ApiCallback instead of sending.
 */
package com.alreza.basics.b;

import com.core.lib.util.DataUtils;
import com.core.lib.util.NetworkUtils;
import com.alreza.app.AppSettings;
import com.alreza.app.DollApplication;
import com.alreza.bean.AccountBinding;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClient {
    /**
     * Applied separately to connect, read and write, so a slow request can take longer than 5
     * seconds in total.
     */
    private static final long TIMEOUT_MS = 5000L;
    /**
     * System property naming a base URL (e.g. http://127.0.0.1:8080). When set, every request goes
     * to that scheme, host and port whatever host its literal URL names; path and query are kept.
     * Unset by default.
     */
    public static final String BACKEND_PROPERTY = "dashen.backend";

    /**
     * 初始化okhttp，使用内存cookie
     */
    public static void init() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        builder.writeTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        builder.connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        // Cookies are kept only in memory, so they are lost when the process ends.
        CookieJarImpl cookieJar = new CookieJarImpl(new MemoryCookieStore());
        builder.cookieJar(cookieJar);
        // Read once here, so setting the property after init has no effect.
        final String backend = System.getProperty(BACKEND_PROPERTY);
        if (DataUtils.isNotNull(backend)) {
            final HttpUrl backendUrl = HttpUrl.parse(backend);
            builder.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    HttpUrl url = request.url().newBuilder()
                            .scheme(backendUrl.scheme()).host(backendUrl.host()).port(backendUrl.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            });
        }
        OkGo.getInstance().init(DollApplication.getApp())
                .setOkHttpClient(builder.build());
    }

    public static void post(String url, StringCallback callback) {
        // OkGo retries a failed call up to twice before reaching the callback's error path.
        OkGo.<String>post(url)
                .retryCount(2)
                .execute(callback);
    }


    public static void postText(String url, String text, boolean isToken, ApiCallback callback) {
        if (isToken) {
            postWithToken(url, text, callback);
        } else {
            postPlain(url, text, callback);
        }
    }

    public static void postPlain(String url, String text, ApiCallback callback) {
        // Under maintenance the request is dropped silently, and the callback receives neither
        // success nor failure.
        if (!DollApplication.underMaintenance && checkNetwork(callback)) {
            OkGo.<String>post(ApiUrls.appendCommonParams(url))
                    .retryCount(2)
                    .upString(text)
                    .execute(callback);
        }
    }

    public static void postWithToken(String url, String text, ApiCallback callback) {
        if (!DollApplication.underMaintenance && checkNetwork(callback)) {
            url = ApiUrls.appendCommonParams(url);
            String tokenType;
            AccountBinding accountBinding = AppSettings.getTokenData();
            // The header value is the token type and the access token joined by a space, e.g.
            // "Bearer abc". With no stored token, the method returns without sending or calling
            // back.
            if (DataUtils.isNotNull(accountBinding)) {
                tokenType = accountBinding.getTokenType() + " " + accountBinding.getAccessToken();
            } else {
                return;
            }
            OkGo.<String>post(url)
                    .retryCount(2)
                    .headers("Authorization", tokenType)
                    .upString(text)
                    .execute(callback);
        }
    }

    public static void get(String url, ApiCallback callback) {
        if (checkNetwork(callback)) {
            OkGo.<String>get(url)
                    .retryCount(2)
                    .execute(callback);
        }
    }

    public static void download(String url, FileCallback callback) {
        OkGo.<File>get(url)
                .retryCount(2)
                .execute(callback);
    }

    public static boolean checkNetwork(ApiCallback callback) {
        if (NetworkUtils.isNetworkConnected()) {
            return true;
        } else {

            if (DataUtils.isNotNull(callback)) {
                // A null response sends ApiCallback.onError to its no-response branch, which
                // reports CODE_NO_NETWORK while offline.
                callback.onError(null);
            }
        }
        return false;
    }

    public static OkHttpClient getClient() {
        return OkGo.getInstance().getOkHttpClient();
    }

}
