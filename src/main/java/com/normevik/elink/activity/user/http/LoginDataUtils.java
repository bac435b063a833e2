/*
 * saveLoginData first stores the session in SP. It then wipes the database and refills it from the
 * answer's users, homes, rooms and devices, and repairs the selected home and current device.
 * Finally it posts OnSuccess. getSubUserMain reads the main user's id from the same answer.
 */
package com.normevik.elink.activity.user.http;

import android.os.Handler;
import android.os.Looper;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.HttpDevice;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.modulebase.db.DeviceTableUtils;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what a login answered: the session in SP, the account's users, homes, rooms and devices
 * in the database. OnSuccess follows on the main thread, so a listener set right after
 * saveLoginData still hears it.
 */
public class LoginDataUtils {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LoginListener mListener;

    public interface LoginListener {
        void OnSuccess();
    }

    public void setListener(LoginListener listener) {
        mListener = listener;
    }

    public void saveLoginData(LoginBean loginBean) {
        LoginBean.DataBean data = loginBean.getData();
        SP sp = SP.getInstance();
        sp.saveAppUserId(data.getAppUserId());
        sp.saveToken(data.getToken());
        // A null e-mail is saved as blank.
        sp.saveEmail(data.getEmail() == null ? "" : data.getEmail());
        sp.saveFirstOpen(true);
        DBHelper db = DBHelper.getInstance();
        // Cleared before adding, so nothing from a previous account survives.
        db.clean();
        if (data.getUsers() != null) {
            db.addUser(data.getUsers());
        }
        if (data.getHomes() != null) {
            db.addFamily(data.getHomes());
            for (Family family : data.getHomes()) {
                // The home with homeFlag 1 becomes selected. If several have it, the last wins. If
                // none does, the old selection stays.
                if (family.getHomeFlag() == 1) {
                    sp.saveSelectedHomeId(family.getHomeId());
                }
            }
        }
        if (data.getRooms() != null) {
            db.addRoom(data.getRooms());
        }
        List<Device> devices = new ArrayList<>();
        if (data.getDevices() != null) {
            for (HttpDevice httpDevice : data.getDevices()) {
                devices.add(DeviceTableUtils.getDevice(httpDevice));
            }
        }
        // Called even with an empty list.
        db.addDevice(devices);
        // A current device that belongs to this account is kept. Otherwise the first device is
        // chosen, or -1 when there are none. For example, a saved id of 7 with devices 3 and 5
        // becomes 3.
        if (db.findDevice(sp.getCurrentDeviceId()) == null) {
            sp.saveCurrentDeviceId(devices.isEmpty() ? -1 : devices.get(0).getDeviceId());
        }
        // Posted rather than called, so a listener set right after this method returns is still
        // called.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.OnSuccess();
                }
            }
        });
    }

    /** The subUserId of the account's main user, or -1. */
    public long getSubUserMain(LoginBean loginBean) {
        // The first user with userFlag 1 wins. No such user, or no user list, gives -1.
        if (loginBean.getData().getUsers() != null) {
            for (User user : loginBean.getData().getUsers()) {
                if (user.getUserFlag() == 1) {
                    return user.getSubUserId();
                }
            }
        }
        return -1;
    }
}
