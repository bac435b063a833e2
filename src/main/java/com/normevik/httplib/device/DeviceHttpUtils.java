/*
 * Adds, updates and deletes the user's devices on the server. Each method adapts
 * HttpUtils.OnResult to one of the three listener interfaces. onSuccess passes the decoded bean
 * straight through, and the argument-less onFailed becomes onFailed(null). Adding and updating
 * take the session as parameters, while deleting reads appUserId and token from SP at the moment
 * of the call.
 */
package com.normevik.httplib.device;

import com.normevik.httplib.HttpUtils;
import com.normevik.httplib.device.bean.AddDeviceBean;
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.utils.SP;

/** Binding, renaming and removing devices on the server. onFailed gets null when the request failed. */
public class DeviceHttpUtils {

    public interface OnAddDeviceListener {
        void onSuccess(AddDeviceBean bean);

        void onFailed(AddDeviceBean bean);
    }

    public interface OnUpdateDeviceListener {
        void onSuccess(UpdateDeviceBean bean);

        void onFailed(UpdateDeviceBean bean);
    }

    public interface OnDeleteDeviceListener {
        void onSuccess(DeleteDeviceBean bean);

        void onFailed(DeleteDeviceBean bean);
    }

    public void postAddDevice(long appUserId, String token, long roomId, String deviceName, String mac, int type, int vid, int pid,
                              String attendanceId, String openId, OnAddDeviceListener listener) {
        // The adapter calls the listener passed in, so a null listener throws when the answer or
        // the failure arrives.
        HttpUtils.post("/device/add", AddDeviceBean.class, new HttpUtils.OnResult<AddDeviceBean>() {
            @Override
            public void onSuccess(AddDeviceBean bean) {
                listener.onSuccess(bean);
            }

            @Override
            public void onFailed() {
                listener.onFailed(null);
            }
        }, "appUserId", appUserId, "token", token, "roomId", roomId, "deviceName", deviceName, "mac", mac, "type", type,
                "vid", vid, "pid", pid, "attendanceId", attendanceId, "openId", openId);
    }

    /**
     * Names the device by deviceId and sends its full set of fields again, roomId included, so
     * changing the room goes through this same request.
     */
    public void postUpdateDevice(long appUserId, String token, long deviceId, long roomId, String deviceName, String mac, int type, int vid, int pid,
                                 OnUpdateDeviceListener listener) {
        HttpUtils.post("/device/update", UpdateDeviceBean.class, new HttpUtils.OnResult<UpdateDeviceBean>() {
            @Override
            public void onSuccess(UpdateDeviceBean bean) {
                listener.onSuccess(bean);
            }

            @Override
            public void onFailed() {
                listener.onFailed(null);
            }
        }, "appUserId", appUserId, "token", token, "deviceId", deviceId, "roomId", roomId, "deviceName", deviceName, "mac", mac,
                "type", type, "vid", vid, "pid", pid);
    }

    /** Removes a device of the signed-in user. */
    public void postDeleteDevice(long deviceId, OnDeleteDeviceListener listener) {
        HttpUtils.post("/device/delete", DeleteDeviceBean.class, new HttpUtils.OnResult<DeleteDeviceBean>() {
            @Override
            public void onSuccess(DeleteDeviceBean bean) {
                listener.onSuccess(bean);
            }

            @Override
            public void onFailed() {
                listener.onFailed(null);
            }
        }, "appUserId", SP.getInstance().getAppUserId(), "token", SP.getInstance().getToken(), "deviceId", deviceId);
    }
}
