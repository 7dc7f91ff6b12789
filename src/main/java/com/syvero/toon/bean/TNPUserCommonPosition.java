/*
 * Serializable holder of one location-detail string, which stays null until setLocationDetail is
 * called.
 */
package com.syvero.toon.bean;

import java.io.Serializable;

public class TNPUserCommonPosition implements Serializable {

    private String locationDetail;

    public String getLocationDetail() { return locationDetail; }
    public void setLocationDetail(String locationDetail) { this.locationDetail = locationDetail; }
}
