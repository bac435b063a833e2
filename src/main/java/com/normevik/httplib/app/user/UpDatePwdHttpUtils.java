/*
 * Changes the password in one request that carries the old and the new password as the caller
 * passes them, together with appUserId and token, then delivers the decoded UpDatePwdBean.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.HttpUtils;
import com.normevik.httplib.app.bean.UpDatePwdBean;

/** 修改密码 */
public class UpDatePwdHttpUtils {

    public interface OnMovePwdListener extends HttpUtils.OnResult<UpDatePwdBean> {
    }

    public void postUpdatePwd(String oldMd5Pwd, String newMd5Pwd, long appUserId, String token, OnMovePwdListener listener) {
        HttpUtils.post("/user/updatePwd", UpDatePwdBean.class, listener, "oldPassword", oldMd5Pwd, "password", newMd5Pwd, "appUserId", appUserId, "token", token);
    }
}
