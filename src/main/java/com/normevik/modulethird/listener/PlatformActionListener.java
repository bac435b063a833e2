/*
 * Three callbacks for how a third-party action ended; error and cancel carry only an int type.
 */
package com.normevik.modulethird.listener;

/** The result of a third-party sign-in; onComplete gets null for a share. */
public interface PlatformActionListener<T> {
    void onComplete(T t);

    void onError(int type);

    void onCancel(int type);
}
