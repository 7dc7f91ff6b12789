/*
 * Serializable holder of a single content string, with a getter and a setter.
 */
package com.syvero.toon.bean;

import java.io.Serializable;

public class TNPUserCommonInfo implements Serializable {

    private String content;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
