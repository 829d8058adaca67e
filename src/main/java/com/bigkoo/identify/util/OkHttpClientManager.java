/*
 * Each public method builds one OkHttp Request and passes it to enqueue, which runs it
 * asynchronously on the shared client. The request is either a GET with query parameters or a POST
 * with a form or multipart body, with optional headers. A successful answer reaches
 * ResultCallback.onResponse as a string. Network failures and non-2xx answers both end in onError.
 */
package com.bigkoo.identify.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

/**
 * 网络请求：共用一个 OkHttpClient，结果都在主线程回调。值为 null 的参数不发送。
 */
public class OkHttpClientManager {
    /**
     * Tests read this field by name through reflection, to add an interceptor and count running
     * calls, so renaming it breaks them.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so callbacks may update views directly.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void getAsyn(String url, ResultCallback<String> callback) {
        enqueue(new Request.Builder().url(url).build(), callback);
    }

    public static void getParamsAsyn(String url, Map<String, String> params, ResultCallback<String> callback) {
        enqueue(new Request.Builder().url(withQuery(url, params)).build(), callback);
    }

    public static void getAsynWithHeader(String url, Headers headers, Map<String, String> params, ResultCallback<String> callback) {
        // Request.Builder.headers replaces any headers set earlier with exactly the given set.
        enqueue(new Request.Builder().url(withQuery(url, params)).headers(headers).build(), callback);
    }

    public static void postAsyn(String url, Map<String, String> params, ResultCallback<String> callback) {
        enqueue(new Request.Builder().url(url).post(formBody(params)).build(), callback);
    }

    public static void postAsynWithHeader(String url, Headers headers, Map<String, String> params, ResultCallback<String> callback) {
        enqueue(new Request.Builder().url(url).headers(headers).post(formBody(params)).build(), callback);
    }

    /**
     * 上传文件：第 i 个文件的字段名为 fileKeys[i]
     */
    public static void postAsyn(String url, File[] files, String[] fileKeys, ResultCallback<String> callback) throws IOException {
        // fileKeys must hold at least files.length entries, or the loop throws
        // ArrayIndexOutOfBoundsException.
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (int i = 0; i < files.length; i++) {
            // Guesses the content type from the file name's extension using the JDK file name map;
            // an unknown extension falls back to application/octet-stream.
            String type = URLConnection.getFileNameMap().getContentTypeFor(files[i].getName());
            MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
            builder.addFormDataPart(fileKeys[i], files[i].getName(), RequestBody.create(mediaType, files[i]));
        }
        enqueue(new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    private static HttpUrl withQuery(String url, Map<String, String> params) {
        // The URL must be a well-formed http or https URL, since HttpUrl.parse returns null
        // otherwise.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Keys with null values are left out entirely rather than sent empty: {a=1, b=null}
            // adds only ?a=1.
            if (entry.getValue() != null) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    private static RequestBody formBody(Map<String, String> params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * 发出请求，把结果交给主线程：非 2xx 或网络异常走 onError
     */
    private static void enqueue(Request request, final ResultCallback<String> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A non-2xx answer has its body closed and is then routed through onFailure. The
                // caller therefore sees an IOException whose message is the status, for example
                // "HTTP 404".
                if (!response.isSuccessful()) {
                    response.body().close();
                    onFailure(response.request(), new IOException("HTTP " + response.code()));
                    return;
                }
                // The body is read here, on the OkHttp worker thread, and only the finished string
                // is posted, because string() does I/O and consumes the body once.
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(body);
                    }
                });
            }
        });
    }

    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
