package com.syvero.toon.message.chat.ipanel;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * One entry of the function panel: its title, the page it opens (url, when set), the name it is
 * tracked by, and its pictures (highlight when pressed, normal otherwise) or a ready drawable.
 */
public class ExtensibleMessageInputBean implements Serializable {

    private String title;
    private String url;
    private String typeName;
    private String highlight;
    private String normal;
    private transient Drawable selectorDrawable;

    public ExtensibleMessageInputBean() {
    }

    public ExtensibleMessageInputBean(String title, String typeName, Drawable selectorDrawable) {
        this.title = title;
        this.typeName = typeName;
        this.selectorDrawable = selectorDrawable;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getNormal() {
        return normal;
    }

    public Drawable getSelectorDrawable() {
        return selectorDrawable;
    }
}
