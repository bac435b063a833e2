/*
 * Uploads a local file to the avatar bucket and reports back through OnOssListener. newImagePath
 * makes a fresh object key. upAvatarOss builds a new OSS client for each upload, starts an
 * asynchronous put, and forwards the SDK's progress, success and failure callbacks through
 * mHandler. The class keeps no upload state, so each upload has its own client and request.
 */
package com.normevik.httplib.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.normevik.httplib.HttpConfig;

import java.util.UUID;

/**
 * Uploads the user's avatar to the object store (Aliyun OSS) behind the app's server address; the
 * callbacks arrive on the main thread.
 */
public class OssUploadFilesUtils {
    public static final String BUCKET = "elink-avatar";
    private static final String ACCESS_KEY_ID = "elink-app";
    private static final String ACCESS_KEY_SECRET = "elink-app-secret";
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnOssListener {
        void onSuccess(PutObjectRequest request);

        void onFailed(PutObjectRequest request);

        void onUploading(long currentSize, long totalSize);
    }

    /** A new object key for an avatar. */
    public String newImagePath() {
        // Gives a key made of avatar/, then the 32 hexadecimal characters of a random UUID without
        // dashes, then .jpg. The extension is fixed, whatever the file holds.
        return "avatar/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
    }

    public void upAvatarOss(Context context, String objectKey, String localPath, OnOssListener listener) {
        ClientConfiguration conf = new ClientConfiguration();
        // Path-style access puts the bucket name in the URL path instead of in the host name.
        conf.setPathStyleAccessEnable(true);
        // With retries off, the first failed attempt goes straight to onFailed.
        conf.setMaxErrorRetry(0);
        // The application context is passed so the client does not keep a reference to the Context
        // the caller gave, such as an activity.
        OSSClient client = new OSSClient(context.getApplicationContext(), HttpConfig.getServer(),
                new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET), conf);
        PutObjectRequest request = new PutObjectRequest(BUCKET, objectKey, localPath);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest r, final long currentSize, final long totalSize) {
                // Each SDK progress report becomes one posted Runnable, so the listener gets the
                // sizes in the order the SDK reported them.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploading(currentSize, totalSize);
                    }
                });
            }
        });
        client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest r, PutObjectResult result) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(r);
                    }
                });
            }

            @Override
            public void onFailure(final PutObjectRequest r, ClientException clientException, ServiceException serviceException) {
                // Both exceptions are dropped, so the listener gets only the request and cannot
                // tell a client error from a service error.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(r);
                    }
                });
            }
        });
    }
}
