/*
 * Serializable holder for a map location with place name, content text, coordinates and link.
 * Latitude and longitude stay 0.0 until set, and that is a real coordinate, so an unset position
 * reads the same as one at 0,0. Content and url have no setters.
 */
package com.syvero.toon.bean;

import java.io.Serializable;

public class PluginMapLocationBean implements Serializable {

    private String location;
    private String content;
    private double latitude;
    private double longitude;
    private String url;

    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getContent() { return content; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public String getUrl() { return url; }
}
