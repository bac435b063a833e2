/*
 * Wraps three account requests around HttpUtils.post. Registration answers with the same LoginBean
 * as a login and reuses LoginHttpUtils.OnLoginListener, so a caller can handle a new account like
 * a signed-in one. Binding an e-mail and deactivating both need the appUserId and token from an
 * earlier login.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.HttpUtils;
import com.normevik.httplib.app.bean.BindEmailBean;
import com.normevik.httplib.app.bean.StopUserBean;

/** The account itself: registering it, binding its e-mail, deactivating it. */
public class RegisteredHttpUtils {

    public interface OnStopUserListener extends HttpUtils.OnResult<StopUserBean> {
    }

    public interface OnBindEmailListener extends HttpUtils.OnResult<BindEmailBean> {
    }

    /** Registers with a code sent to the account; the answer logs the new user in. */
    public void postRegisteredUser(String account, String md5Pwd, String code, String phoneInfo, String alias, int language,
                                   LoginHttpUtils.OnLoginListener listener) {
        // The bean class is written fully qualified because this file does not import LoginBean.
        HttpUtils.post("/user/register", com.normevik.httplib.app.bean.LoginBean.class, listener,
                "account", account, "password", md5Pwd, "code", code, "phoneInfo", phoneInfo, "alias", alias, "language", language);
    }

    public void postBindEmail(long appUserId, String token, String email, String code, OnBindEmailListener listener) {
        HttpUtils.post("/user/bindEmail", BindEmailBean.class, listener, "appUserId", appUserId, "token", token, "email", email, "code", code);
    }

    public void postStopUser(long appUserId, String token, OnStopUserListener listener) {
        HttpUtils.post("/user/stop", StopUserBean.class, listener, "appUserId", appUserId, "token", token);
    }
}
