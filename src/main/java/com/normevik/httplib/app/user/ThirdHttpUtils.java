/*
 * Binds, unbinds and reads the third-party accounts of a signed-in user; each request names the
 * session by appUserId and token, and bind and unbind also name the account by thirdId and type.
 * This class keeps the Call that each HttpUtils.post returns, so its owner can cancel all of them
 * at once through clearBIndThirdInfo.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.HttpUtils;
import com.normevik.httplib.app.bean.BindThirdBean;
import com.normevik.httplib.app.bean.BindThirdInfoHttpBean;
import com.normevik.httplib.app.bean.UnbindThirdBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/** WeChat (type 1) and Facebook (type 2) accounts bound to the user. */
public class ThirdHttpUtils {
    /**
     * Grows by one Call per request and is emptied only by clearBIndThirdInfo, so finished calls
     * stay in the list until that runs.
     */
    private final List<Call> calls = new ArrayList<>();

    public interface OnBindThirdListener extends HttpUtils.OnResult<BindThirdBean> {
    }

    public interface OnUnbindThirdListener extends HttpUtils.OnResult<UnbindThirdBean> {
    }

    public interface OnBindThirdInfoListener extends HttpUtils.OnResult<BindThirdInfoHttpBean> {
    }

    public void postBindThird(String thirdId, int type, long appUserId, String token, OnBindThirdListener listener) {
        calls.add(HttpUtils.post("/third/bind", BindThirdBean.class, listener, "thirdId", thirdId, "type", type, "appUserId", appUserId, "token", token));
    }

    public void postUnBindThird(String thirdId, int type, long appUserId, String token, OnUnbindThirdListener listener) {
        calls.add(HttpUtils.post("/third/unbind", UnbindThirdBean.class, listener, "thirdId", thirdId, "type", type, "appUserId", appUserId, "token", token));
    }

    public void getBindThirdInfo(long appUserId, String token, OnBindThirdInfoListener listener) {
        calls.add(HttpUtils.post("/third/info", BindThirdInfoHttpBean.class, listener, "appUserId", appUserId, "token", token));
    }

    /** Drops the requests still running, so their answers reach no closed screen. */
    public void clearBIndThirdInfo() {
        // In OkHttp, cancelling a call that has already finished has no effect, so every listed
        // call is cancelled without checking its state.
        for (Call call : calls) {
            call.cancel();
        }
        calls.clear();
    }
}
