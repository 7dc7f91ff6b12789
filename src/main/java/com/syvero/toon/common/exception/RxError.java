package com.syvero.toon.common.exception;

/**
 * A failed request: type -1 when no answer could be had, 1 when the back-end answered with a
 * non-zero code.
 */
public class RxError extends RuntimeException {

    private final int type;
    private final int errorCode;

    private RxError(int type, int errorCode, String message) {
        super(message);
        this.type = type;
        this.errorCode = errorCode;
    }

    public static RxError create(int type, int errorCode) {
        return new RxError(type, errorCode, null);
    }

    public static RxError create(int type, int errorCode, String message) {
        return new RxError(type, errorCode, message);
    }

    public int getType() {
        return type;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
