/*
 * Sends every profile field of one sub-user, named by subUserId, in a single update request that
 * is authorised by appUserId and token.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.HttpUtils;
import com.normevik.httplib.app.bean.UpdateSubUserBean;

/** Saves a user's profile on the server. */
public class SubUserHttpUtils {

    public interface OnUpdateSubUserListener extends HttpUtils.OnResult<UpdateSubUserBean> {
    }

    /**
     * Sex, height, weight and the two units are boxed types, so a caller can pass null, which is
     * handed to HttpUtils.post unchanged.
     */
    public void postUpdateSubUser(long appUserId, String token, long subUserId, String nickname, String photo, Integer sex, String birthday,
                                  Integer height, Float weight, Integer heightUnit, Integer weightUnit, OnUpdateSubUserListener listener) {
        HttpUtils.post("/user/subUser/update", UpdateSubUserBean.class, listener, "appUserId", appUserId, "token", token, "subUserId", subUserId, "nickname", nickname, "photo", photo, "sex", sex,
                "birthday", birthday, "height", height, "weight", weight, "heightUnit", heightUnit, "weightUnit", weightUnit);
    }
}
