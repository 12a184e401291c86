/*
 * Receives the outcome of one request: either the payload or an error message that may be null.
 */
package com.dalvevo.android.network;

public interface RequestCallBack<T> {

    void onSuccessful(T data);

    void onFailure(String message);

}
