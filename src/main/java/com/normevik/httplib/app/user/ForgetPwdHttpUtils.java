/*
 * Posts the account, the new password as the caller passes it and the received code in one
 * request, then delivers the decoded ForgetPwdBean to the listener.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.HttpUtils;
import com.normevik.httplib.app.bean.ForgetPwdBean;

/** Sets a new password with a code sent to the account. */
public class ForgetPwdHttpUtils {

    public interface OnForgetListener extends HttpUtils.OnResult<ForgetPwdBean> {
    }

    public void postForgetPwd(String account, String md5Pwd, String code, OnForgetListener listener) {
        HttpUtils.post("/user/forgetPwd", ForgetPwdBean.class, listener, "account", account, "password", md5Pwd, "code", code);
    }
}
