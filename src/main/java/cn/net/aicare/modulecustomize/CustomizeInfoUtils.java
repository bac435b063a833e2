/*
 * Fetches a device model's customisation and keeps it in the database under its (type, vid, pid)
 * key. A single instance is shared through getInstance. getCustomizeInfo reads the cache first. It
 * then either answers from the cache or posts to the server. A good server answer is stored and
 * passed on. A failed one falls back to the cached copy when there is one. CustomizeLayoutUtils is
 * one caller, and getDeviceBindNameByClient picks the name to show.
 */
package cn.net.aicare.modulecustomize;

import android.content.Context;
import android.text.TextUtils;

import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpUtils;
import com.normevik.modulebase.utils.DeviceTypeUtils;

/**
 * The name and pictures a device model (type, vid, pid) is customised with, from the server and
 * cached in the database; the listener hears on the main thread.
 */
public class CustomizeInfoUtils {
    private static CustomizeInfoUtils instance;
    private final Context mContext;

    public interface onCustomizeInfoListener {
        void onSuccess(CustomizeInfo customizeInfo);

        void onFailure();
    }

    private CustomizeInfoUtils(Context context) {
        // Keeps only the application context, so an activity passed to the first getInstance call
        // is not held for the singleton's lifetime.
        mContext = context.getApplicationContext();
    }

    public static CustomizeInfoUtils getInstance(Context context) {
        if (instance == null) {
            instance = new CustomizeInfoUtils(context);
        }
        return instance;
    }

    /**
     * @param infoNet ask the server even when the info is cached; the cache answers when it cannot
     */
    public void getCustomizeInfo(long appUserId, String token, int type, int vid, int pid, boolean infoNet, onCustomizeInfoListener listener) {
        // Read before any request, so the failure path below can still answer with it.
        CustomizeInfo cached = DBHelper.getCustomize().findCustomizeInfo(type, vid, pid);
        // With a cached copy and infoNet false, the listener is called right away on the caller's
        // thread, before this method returns, and no request is made.
        if (cached != null && !infoNet) {
            listener.onSuccess(cached);
            return;
        }
        HttpUtils.post("/customize/info", CustomizeInfoBean.class, new HttpUtils.OnResult<CustomizeInfoBean>() {
            @Override
            public void onSuccess(CustomizeInfoBean bean) {
                CustomizeInfo info = bean.getData();
                if (bean.getCode() == 200 && info != null) {
                    // Stamps the request's own key on the answer, so findCustomizeInfo(type, vid,
                    // pid) finds this row the next time.
                    info.setType(type);
                    info.setVid(vid);
                    info.setPid(pid);
                    DBHelper.getCustomize().addCustomizeInfo(info);
                    listener.onSuccess(info);
                } else {
                    // A non-200 code or a missing data field takes the same fallback as a
                    // transport failure.
                    onFailed();
                }
            }

            @Override
            public void onFailed() {
                // A stale cached copy is reported as a success, so listeners cannot tell it from
                // fresh data.
                if (cached != null) {
                    listener.onSuccess(cached);
                } else {
                    listener.onFailure();
                }
            }
        }, "appUserId", appUserId, "token", token, "type", type, "vid", vid, "pid", pid);
    }

    /** The customised name, or the app's own name for the type. */
    public String getDeviceBindNameByClient(int cid, String name) {
        return TextUtils.isEmpty(name) ? DeviceTypeUtils.getDeviceBindName(mContext, cid) : name;
    }
}
