package com.syvero.toon.message.chat.itembean;

import java.io.Serializable;

/**
 * One app of the chat's apps panel.
 */
public class ItemApp implements Serializable {

    private final AppEntity entity;

    public ItemApp(AppEntity entity) {
        this.entity = entity;
    }

    public AppEntity getEntity() {
        return entity;
    }

    /** The app as the back-end lists it. */
    public static class AppEntity implements Serializable {
        private String appId;
        private String appName;
        private String appNamespace;
        private String appUrl;
        private int actionType;

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }

        public String getAppNamespace() {
            return appNamespace;
        }

        public String getAppUrl() {
            return appUrl;
        }

        public int getActionType() {
            return actionType;
        }
    }
}
