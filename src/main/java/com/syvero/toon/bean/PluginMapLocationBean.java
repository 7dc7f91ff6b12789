package com.syvero.toon.bean;

import java.io.Serializable;

/**
 * A place chosen on the map: its name, address, position and map image.
 */
public class PluginMapLocationBean implements Serializable {

    private String location;
    private String content;
    private double latitude;
    private double longitude;
    private String url;

    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
