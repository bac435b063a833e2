package com.normevik.httplib;

/** An answer of any bean type; onFailed gets null when the request did not reach the server. */
public interface OnHttpNewListener {
    <T> void onSuccess(T t);

    <T> void onFailed(T t);
}
