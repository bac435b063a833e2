/*
 * Starts the password login and the third-party login requests, both decoded into LoginBean, and
 * makes the push alias that callers send with them. The alias is held in a static field, so every
 * instance returns the same value until the process ends.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.HttpUtils;
import com.normevik.httplib.app.bean.LoginBean;

import java.util.UUID;

/** 登录 */
public class LoginHttpUtils {
    private static String sAlias;

    public interface OnLoginListener extends HttpUtils.OnResult<LoginBean> {
    }

    /** The push alias of this installation, made once per process. */
    public String getALIAS() {
        // Made lazily from a random UUID with its four dashes removed, which gives 32 hexadecimal
        // characters; a new process gets a new alias.
        if (sAlias == null) {
            sAlias = UUID.randomUUID().toString().replace("-", "");
        }
        return sAlias;
    }

    public void postLoginUser(String account, String md5Pwd, String phoneInfo, String alias, int language, OnLoginListener listener) {
        HttpUtils.post("/user/login", LoginBean.class, listener, "account", account, "password", md5Pwd,
                "phoneInfo", phoneInfo, "alias", alias, "language", language);
    }

    /** @param type 1 WeChat, 2 Facebook */
    public void postThirdLoginUser(String openId, int type, String phoneInfo, String roomList, String alias, int language, OnLoginListener listener) {
        HttpUtils.post("/user/thirdLogin", LoginBean.class, listener, "openId", openId, "type", type,
                "phoneInfo", phoneInfo, "roomList", roomList, "alias", alias, "language", language);
    }

}
