/*
 * Sends one POST to the code endpoint and hands the plain base answer to the listener. The
 * parameters go to HttpUtils.post as alternating name and value arguments, and webLanguage is sent
 * under the name language.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.HttpUtils;

/** Asks the server to send a verification code to an e-mail address or phone. */
public class CodeHttpUtils {

    public interface OnCodeListener extends HttpUtils.OnResult<BaseHttpBean> {
    }

    /**
     * @param codeType     1 registration, 2 forgotten password, 3 binding an e-mail
     * @param userNameType 1 phone, 2 e-mail
     */
    public void sendCode(String account, int codeType, int userNameType, String webLanguage, OnCodeListener listener) {
        HttpUtils.post("/user/code", BaseHttpBean.class, listener, "account", account, "codeType", codeType, "userNameType", userNameType, "language", webLanguage);
    }
}
