// Stand-in for OkGo 3's com.lzy.okgo.request.base.BodyRequest: a request with a body (upString or
// form params), reporting uploadProgress on the main thread.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    protected String content;
    protected MediaType mediaType;
    protected RequestBody requestBody;

    public BodyRequest(String url) {
        super(url);
    }

    /** The whole body is this text, sent as text/plain. */
    public R upString(String string) {
        return upString(string, MEDIA_TYPE_PLAIN);
    }

    @SuppressWarnings("unchecked")
    public R upString(String string, MediaType type) {
        this.content = string;
        this.mediaType = type;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R upJson(String json) {
        this.content = json;
        this.mediaType = MEDIA_TYPE_JSON;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R upRequestBody(RequestBody body) {
        this.requestBody = body;
        return (R) this;
    }

    protected abstract String method();

    protected RequestBody generateRequestBody() {
        if (requestBody != null) {
            return requestBody;
        }
        if (content != null && mediaType != null) {
            return RequestBody.create(mediaType, content);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            for (String value : entry.getValue()) {
                form.add(entry.getKey(), value);
            }
        }
        return form.build();
    }

    @Override
    protected okhttp3.Request generateRequest(okhttp3.Request.Builder builder, Callback<T> callback) {
        RequestBody body = generateRequestBody();
        if (callback != null) {
            body = new ProgressRequestBody<>(body, callback, url);
        }
        return builder.url(urlBuilder().build()).method(method(), body).build();
    }

    /** Counts the bytes written and posts uploadProgress to the main thread. */
    private static class ProgressRequestBody<T> extends RequestBody {
        private final RequestBody delegate;
        private final Callback<T> callback;
        private final String url;

        ProgressRequestBody(RequestBody delegate, Callback<T> callback, String url) {
            this.delegate = delegate;
            this.callback = callback;
            this.url = url;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final Progress progress = new Progress();
            progress.url = url;
            progress.totalSize = contentLength();
            progress.status = Progress.LOADING;
            Sink counting = new ForwardingSink(sink) {
                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    progress.add(byteCount);
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
            progress.fraction = 1f;
            progress.status = Progress.FINISH;
            // This stub posts uploadProgress only once, after the whole body is written; OkGo 3
            // also posts it while the body is being written, about every 300 ms.
            OkGo.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    callback.uploadProgress(progress);
                }
            });
        }
    }
}
