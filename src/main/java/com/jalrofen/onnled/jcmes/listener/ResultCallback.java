/*
 * Callback that reports success or failure with an int type tag, optionally with a boolean flag.
 */
package com.jalrofen.onnled.jcmes.listener;

public interface ResultCallback<T> {

    void onSuccess(int type, T data);
    void onFailure(int type, Throwable throwable);
    void onSuccessWithFlag(boolean flag, int type, T data);
    void onFailureWithFlag(boolean flag, int type, Throwable throwable);
}
