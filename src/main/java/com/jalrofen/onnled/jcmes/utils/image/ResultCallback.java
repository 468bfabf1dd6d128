/*
 * Generic success and failure callback whose two methods default to doing nothing, so implementers
 * override only what they need.
 */
package com.jalrofen.onnled.jcmes.utils.image;

public interface ResultCallback<T> {
    /**
     * 成功回调
     */
    default void onResult(T t) {};

    /**
     * 失败回调
     */
    default void onError(Throwable throwable) {};
}
