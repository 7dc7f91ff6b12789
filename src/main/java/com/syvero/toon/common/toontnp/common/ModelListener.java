package com.syvero.toon.common.toontnp.common;

/**
 * The answer of a model's call.
 */
public interface ModelListener<T> {

    void onSuccess(T result);

    void onFail(int errorCode, String errorStr);
}
