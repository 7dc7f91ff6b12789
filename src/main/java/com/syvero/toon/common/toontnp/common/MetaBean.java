package com.syvero.toon.common.toontnp.common;

/**
 * The meta part of a back-end answer: code 0 is success.
 */
public class MetaBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
