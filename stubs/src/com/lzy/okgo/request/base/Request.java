// Stand-in for OkGo 3's com.lzy.okgo.request.base.Request: builds an OkHttp request and runs it
// asynchronously, retrying failed connections and delivering the callback on the main thread.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public abstract class Request<T, R extends Request> {
    protected String url;
    protected String baseUrl;
    protected Object tag;
    protected int retryCount;
    protected final Headers.Builder headers = new Headers.Builder();
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();
    protected transient OkHttpClient client;
    protected transient Call rawCall;

    /**
     * This stub's constructor takes only the global retry count from OkGo, unlike OkGo 3, which
     * also copies the common headers and params and the cache settings.
     */
    public Request(String url) {
        this.url = url;
        this.baseUrl = url;
        this.retryCount = OkGo.getInstance().getRetryCount();
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R retryCount(int retryCount) {
        if (retryCount < 0) {
            throw new IllegalArgumentException("retryCount must be >= 0");
        }
        this.retryCount = retryCount;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        if (key != null && value != null) {
            headers.set(key, value);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        if (key != null) {
            List<String> values = params.get(key);
            if (values == null) {
                values = new ArrayList<>();
                params.put(key, values);
            }
            values.add(value == null ? "" : value);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params(entry.getKey(), entry.getValue());
            }
        }
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Call getRawCall() {
        return rawCall;
    }

    /** The HTTP method and body of the concrete request. */
    protected abstract okhttp3.Request generateRequest(okhttp3.Request.Builder builder, Callback<T> callback);

    protected HttpUrl.Builder urlBuilder() {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        return httpUrl.newBuilder();
    }

    /** Runs the request on OkHttp's dispatcher; the callback hears of it on the main thread. */
    public void execute(final Callback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        final Request<T, R> request = this;
        if (callback != null) {
            okGo.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onStart(request);
                }
            });
        }
        okhttp3.Request httpRequest;
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().headers(headers.build());
            if (tag != null) {
                builder.tag(tag);
            }
            httpRequest = generateRequest(builder, callback);
        } catch (final RuntimeException e) {
            deliver(false, callback, Response.<T>error(false, null, null, e));
            return;
        }
        OkHttpClient httpClient = client != null ? client : okGo.getOkHttpClient();
        rawCall = httpClient.newCall(httpRequest);
        rawCall.enqueue(new okhttp3.Callback() {
            private int tries;

            @Override
            public void onFailure(Call call, IOException e) {
                // This stub retries on any IOException of a call that is not canceled; OkGo 3
                // retries only on SocketTimeoutException.
                if (!call.isCanceled() && tries < retryCount) {
                    tries++;
                    rawCall = call.clone();
                    rawCall.enqueue(this);
                    return;
                }
                deliver(false, callback, Response.<T>error(false, call, null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    int code = response.code();
                    if (code == 404 || code >= 500) {
                        deliver(false, callback, Response.<T>error(false, call, response,
                                new HttpException(code, response.message())));
                        return;
                    }
                    T body = callback == null ? null : callback.convertResponse(response);
                    // This stub has no cache, so onCacheSuccess is never called and isFromCache is
                    // always false, whatever cache mode OkGo 3 would apply.
                    deliver(true, callback, Response.success(false, body, call, response));
                } catch (Throwable t) {
                    deliver(false, callback, Response.<T>error(false, call, response, t));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final boolean success, final Callback<T> callback, final Response<T> response) {
        if (callback == null) {
            return;
        }
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (success) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                } finally {
                    callback.onFinish();
                }
            }
        });
    }
}
