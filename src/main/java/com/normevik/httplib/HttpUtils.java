/*
 * post turns alternating name/value arguments into a form body, enqueues the request on the shared
 * client and returns the Call so a caller can cancel it. The answer is parsed on OkHttp's callback
 * thread, and only the final listener call is posted to the main-thread Handler. A Call already
 * cancelled when its callback runs gets no listener call.
 */
package com.normevik.httplib;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a form to the app's server and hands the JSON answer, as a bean, to the listener on the
 * main thread; a request that fails or is not understood reaches onFailed.
 */
public class HttpUtils {
    /**
     * One client for all requests: 15 s to connect, 30 s to read.
     */
    protected static final OkHttpClient CLIENT = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    public interface OnResult<T> {
        void onSuccess(T bean);

        void onFailed();
    }

    /**
     * @param params names and values in turn; null values are left out
     */
    public static <T> Call post(String path, Class<T> cls, OnResult<T> result, Object... params) {
        FormBody.Builder form = new FormBody.Builder();
        // Example: ("name", "Ann", "age", null, "x") adds name=Ann, skips age, and stops before
        // "x" because it has no value to pair with.
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                form.add(String.valueOf(params[i]), String.valueOf(params[i + 1]));
            }
        }
        Call call = CLIENT.newCall(new Request.Builder().url(HttpConfig.getServer() + path).post(form.build()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            result.onFailed();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                T bean = null;
                // The try closes the response. A non-2xx status, a read or parse exception, or a
                // body Gson maps to null all leave bean null and lead to onFailed.
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        bean = GSON.fromJson(r.body().string(), cls);
                    }
                } catch (Exception e) {
                    bean = null;
                }
                if (call.isCanceled()) {
                    return;
                }
                // bean is reassigned above, so the Runnable needs this final copy.
                T answer = bean;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // code is not checked here: a bean carrying a non-200 code still goes to
                        // onSuccess.
                        if (answer != null) {
                            result.onSuccess(answer);
                        } else {
                            result.onFailed();
                        }
                    }
                });
            }
        });
        return call;
    }
}
