package com.syvero.toonauth.authentication.bean;

/**
 * The user's cached real-name status: whether an authentication is in audit and how many
 * attempts of each kind are left.
 */
public class TNPUserNewAuditStatus {

    /** "1" while an authentication is in audit. */
    private String auditStatus;
    private int idCardLeftTimes;
    private int faceLeftTimes;
    private int bankCardLeftTimes;

    public String getAuditStatus() {
        return auditStatus;
    }

    /** Attempts left of a kind: 0 name and ID card, 1 face, 2 bank card. */
    public int getLeftTimes(int authType) {
        return authType == 0 ? idCardLeftTimes : authType == 1 ? faceLeftTimes : bankCardLeftTimes;
    }
}
