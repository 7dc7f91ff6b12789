package com.toon.im.process.chat;

import java.io.Serializable;

/**
 * An image to send: its local and big paths, size and whether it is the original.
 */
public class MessageImageBean implements Serializable {

    private String imagePath;
    private String bigImagePath;
    private int imageWidth;
    private int imageHeigh;
    private boolean original;

    public String getImagePath() { return imagePath; }
    public String getBigImagePath() { return bigImagePath; }
    public int getImageWidth() { return imageWidth; }
    public int getImageHeigh() { return imageHeigh; }
    public boolean isOriginal() { return original; }
}
