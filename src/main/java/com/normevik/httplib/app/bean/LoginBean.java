/*
 * Holds the decoded answer of the password login, the third-party login and the registration
 * requests. The base answer fields come from BaseHttpBean, and everything specific to the session
 * sits in the nested DataBean. DataBean has getters only, so its values come from decoding the
 * response. The appUserId and token it carries are what the other requests in this library send
 * back to name the session.
 */
package com.normevik.httplib.app.bean;

import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.bean.User;
import com.normevik.httplib.BaseHttpBean;

import java.util.List;

/** The answer to a login or a registration: the session and the account's data. */
public class LoginBean extends BaseHttpBean {
    /**
     * Stays null unless the decoded answer sets it, so callers check it before reading the
     * session.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long appUserId;
        private String token;
        private String email;
        /** The time of the previous login; null on the first one. */
        private Long lastLogin;
        private List<User> users;
        private List<Family> homes;
        private List<Room> rooms;
        private List<HttpDevice> devices;

        public long getAppUserId() {
            return appUserId;
        }

        public String getToken() {
            return token;
        }

        public String getEmail() {
            return email;
        }

        public Long getLastLogin() {
            return lastLogin;
        }

        public List<User> getUsers() {
            return users;
        }

        public List<Family> getHomes() {
            return homes;
        }

        public List<Room> getRooms() {
            return rooms;
        }

        public List<HttpDevice> getDevices() {
            return devices;
        }
    }
}
