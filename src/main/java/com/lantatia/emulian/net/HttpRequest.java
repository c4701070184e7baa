/*
 * Collects the parts of an HTTP call in the nested Builder, turns them into an OkHttp Request and
 * enqueues it on the shared HttpManager client. Results from OkHttp's background threads reach the
 * HttpCallback through MAIN_HANDLER, so onSuccess, onFailure and onProgress run on the main
 * thread. get, post and upload only set the method before build. download skips build and sends a
 * GET carrying just the url and tag, writing the body to a file.
 */
package com.lantatia.emulian.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.lantatia.emulian.http.HttpManager;
import com.lantatia.emulian.net.callback.HttpCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求: built with {@link Builder}, sent on OkHttp's threads, answered on the main thread; a download streams to a file.
 */
public class HttpRequest {
    /**
     * Bound to the main looper, so every callback is posted to the UI thread, whichever thread the
     * response arrives on.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static class Builder {
        private String url;
        private String path;
        private String tag;
        private String method = "GET";
        /**
         * A LinkedHashMap sends headers in the order they were added. Adding the same name twice
         * keeps the last value in the first position.
         */
        private final Map<String, String> headers = new LinkedHashMap<>();
        /**
         * setParams replaces this map instead of merging into it, so the caller's own map is the
         * one that gets read.
         */
        private Map<String, String> params = new HashMap<>();
        /**
         * Setting files turns a POST without jsonBody from a url-encoded form into a multipart
         * form.
         */
        private Pair<String, File>[] files;
        private String jsonBody;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** The api name; it tags the request unless a tag is set. */
        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder addHeader(String name, String value) {
            // A null value is stored as an empty string, because OkHttp's addHeader does not
            // accept null.
            headers.put(name, value == null ? "" : value);
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setFiles(Pair<String, File>[] files) {
            this.files = files;
            return this;
        }

        /** Makes a POST send this JSON text as its body (application/json) instead of the params. */
        public Builder setJsonBody(String json) {
            this.jsonBody = json;
            return this;
        }

        public void get(HttpCallback<String> callback) {
            method = "GET";
            build(callback);
        }

        public void post(HttpCallback<String> callback) {
            method = "POST";
            build(callback);
        }

        /** A multipart POST of the params and the files, each file under its pair's name. */
        public void upload(HttpCallback<String> callback) {
            // This is the same as post. The body is multipart only because files is set, so
            // without setFiles it sends a url-encoded form.
            method = "POST";
            build(callback);
        }

        public void build(HttpCallback<String> callback) {
            // The tag falls back to path, so HttpManager.cancelTag can cancel calls by api name.
            Request.Builder request = new Request.Builder().tag(tag != null ? tag : path);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
            // Any method other than POST, in any letter case, goes out as a GET with the params in
            // the query, so setMethod("PUT") still sends a GET.
            if ("POST".equalsIgnoreCase(method)) {
                request.url(url).post(body());
            } else {
                // url must be a full http or https url here, because HttpUrl.parse returns null
                // for anything else.
                HttpUrl.Builder query = HttpUrl.parse(url).newBuilder();
                // addQueryParameter encodes each name and value and keeps any query the url
                // already has. For example, .../list?a=1 with params {p=2} becomes
                // .../list?a=1&p=2.
                for (Map.Entry<String, String> param : params.entrySet()) {
                    query.addQueryParameter(param.getKey(), param.getValue());
                }
                request.url(query.build());
            }
            send(request.build(), callback);
        }

        /** A GET whose body is streamed to the file, with progress (0 to 1); onSuccess answers the file's path. */
        public void download(final File file, final HttpCallback<String> callback) {
            final Request request = new Request.Builder().tag(tag != null ? tag : path).url(url).build();
            HttpManager.getInstance().getClient().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    MAIN_HANDLER.post(() -> callback.onFailure(request, e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // contentLength is -1 when the server sends no length, and progress then stays
                    // 0 until onSuccess.
                    long total = response.body().contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    // A non-2xx answer fails before the file is opened, so an existing file at
                    // that path is left untouched.
                    if (!response.isSuccessful()) {
                        final IOException e = new IOException("HTTP " + response.code());
                        response.close();
                        MAIN_HANDLER.post(() -> callback.onFailure(request, e));
                        return;
                    }
                    // This creates any missing folders; FileOutputStream then creates or truncates
                    // the file itself.
                    file.getParentFile().mkdirs();
                    // Try-with-resources closes both streams on success and on error, and closing
                    // the body stream releases the response.
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Progress is posted after each read. For example, 4096 of 16384 bytes
                            // done posts 0.25, and a 1 MB body with this 8192-byte buffer gives at
                            // least 128 posts.
                            final float progress = total > 0 ? (float) done / total : 0;
                            MAIN_HANDLER.post(() -> callback.onProgress(progress));
                        }
                    } catch (final IOException e) {
                        // A read or write error leaves the partly written file at the path and
                        // reports onFailure; onSuccess is not called.
                        MAIN_HANDLER.post(() -> callback.onFailure(request, e));
                        return;
                    }
                    // This is posted after both streams have closed, so the file is complete when
                    // onSuccess receives its path.
                    MAIN_HANDLER.post(() -> callback.onSuccess(file.getPath()));
                }
            });
        }

        private RequestBody body() {
            // jsonBody comes first: when it is set, params and files are both ignored.
            if (jsonBody != null) {
                return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody);
            }
            // Without files, the params go out as an application/x-www-form-urlencoded form.
            if (files == null) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
                return form.build();
            }
            // With files set, the params travel as text parts of a multipart/form-data body,
            // followed by one part per non-null file.
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            for (Pair<String, File> file : files) {
                if (file == null) { // a slot of an image already uploaded
                    continue;
                }
                // Each file part takes the pair's first value as its field name and the file's own
                // name as its filename. OkHttp reads the file when it writes the body, not here.
                multipart.addFormDataPart(file.first, file.second.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file.second));
            }
            return multipart.build();
        }
    }

    /**
     * Used by get, post and upload. It reads the whole body as text on OkHttp's thread before
     * switching to the main thread.
     */
    private static void send(final Request request, final HttpCallback<String> callback) {
        HttpManager.getInstance().getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN_HANDLER.post(() -> callback.onFailure(request, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body;
                try {
                    // The body is read even for error statuses, and string() closes the response
                    // once it has read it.
                    body = response.body().string();
                } catch (final IOException e) {
                    MAIN_HANDLER.post(() -> callback.onFailure(request, e));
                    return;
                }
                // Only 2xx statuses reach onSuccess. Any other status becomes an IOException
                // naming the code, such as "HTTP 404", and its body text is dropped.
                if (response.isSuccessful()) {
                    MAIN_HANDLER.post(() -> callback.onSuccess(body));
                } else {
                    final IOException e = new IOException("HTTP " + response.code());
                    MAIN_HANDLER.post(() -> callback.onFailure(request, e));
                }
            }
        });
    }
}
