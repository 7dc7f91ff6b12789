/*
 * Receives the outcome of an asynchronous call: either the result, or an error code with its text.
 */
package com.syvero.toon.common.toontnp.common;

public interface ModelListener<T> {

    void onSuccess(T result);

    void onFail(int errorCode, String errorStr);
}
