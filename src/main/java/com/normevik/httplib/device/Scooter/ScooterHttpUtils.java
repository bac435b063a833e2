/*
 * Extends HttpUtils to reuse its post helper, its CLIENT and its MAIN handler through one eagerly
 * made singleton. getScooterData posts a records request and adapts the result to an
 * OnHttpNewListener. downOtaPackage does not use post: it sends a plain GET through CLIENT and
 * streams the body into a file on the OkHttp callback thread. Every progress step, the success and
 * any failure then reach the listener through MAIN, each as its own posted Runnable.
 */
package com.normevik.httplib.device.Scooter;

import com.normevik.httplib.HttpUtils;
import com.normevik.httplib.OnHttpNewListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/** The scooter's rides on the server, and firmware downloads. */
public class ScooterHttpUtils extends HttpUtils {
    private static final ScooterHttpUtils instance = new ScooterHttpUtils();

    public static ScooterHttpUtils getInstance() {
        return instance;
    }

    public interface OnDownListener {
        void onSuccess();

        void onFail(String error);

        void onDowning(int progress);
    }

    /** The device's rides after lastRecordId, as a ScooterAllDataBean. */
    public void getScooterData(long appUserId, String token, long deviceId, long lastRecordId, OnHttpNewListener listener) {
        post("/scooter/records", ScooterAllDataBean.class, new OnResult<ScooterAllDataBean>() {
            @Override
            public void onSuccess(ScooterAllDataBean bean) {
                listener.onSuccess(bean);
            }

            @Override
            public void onFailed() {
                // A failed request is reported as onFailed(null), the same as the device requests
                // do.
                listener.onFailed(null);
            }
        }, "appUserId", appUserId, "token", token, "deviceId", deviceId, "lastRecordId", lastRecordId);
    }

    /** Downloads url into localPath, reporting the percentage done. */
    public void downOtaPackage(String url, String localPath, OnDownListener listener) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors that happen before any answer arrive here, and the exception
                // message, which may be null, becomes the error text.
                postFail(listener, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(localPath);
                // The response, the body stream and the file are all closed by this statement,
                // even on failure. The file is opened before the status check, so an answer
                // outside 2xx still creates or truncates it, and the catch block then deletes it.
                try (Response r = response; InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    long total = r.body().contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Percent done from the declared length: for 20000 bytes, after two full
                        // 8192-byte reads done is 16384, and 16384*100/20000 gives 81. Without a
                        // declared length, contentLength is -1 and progress stays 0.
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // One Runnable is posted per read, so the listener can get many calls,
                        // often with the same value.
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDowning(progress);
                            }
                        });
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess();
                        }
                    });
                } catch (IOException e) {
                    // Removes what was written, so no partial package is left at localPath after a
                    // failure.
                    file.delete();
                    postFail(listener, e.getMessage());
                }
            }
        });
    }

    private static void postFail(final OnDownListener listener, final String error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(error);
            }
        });
    }
}
