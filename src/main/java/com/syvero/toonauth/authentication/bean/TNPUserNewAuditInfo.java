package com.syvero.toonauth.authentication.bean;

/**
 * The user's cached real-name information; its data carries the password flag.
 */
public class TNPUserNewAuditInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** "1" once a password is set. */
        private String passwordFlag;

        public String getPasswordFlag() {
            return passwordFlag;
        }

        public void setPasswordFlag(String passwordFlag) {
            this.passwordFlag = passwordFlag;
        }
    }
}
