/*
 * Describes one entry of the function panel: a title, an optional page url, a type name, and
 * normal and highlight pictures.
 */
package com.syvero.toon.message.chat.ipanel;

import android.graphics.drawable.Drawable;

/** An entry of the function panel: the page it opens (url, when set) and its pictures. */
public class ExtensibleMessageInputBean {

    private String title;
    private String url;
    private String typeName;
    private String highlight;
    private String normal;
    /**
     * transient, so serialization leaves the Drawable out. Only title is set by the constructor,
     * and no field here has a setter.
     */
    private transient Drawable selectorDrawable;

    public ExtensibleMessageInputBean(String title) {
        this.title = title;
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
