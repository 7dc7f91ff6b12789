/*
 * Wraps an AppEntity for the apps panel. toString returns the entity's appName, so a list that
 * shows items by their string shows that name, while getEntity gives the app's namespace, URL and
 * action type.
 */
package com.syvero.toon.message.chat.itembean;

/** An app of the apps panel, shown by its name. */
public class ItemApp {

    private final AppEntity entity;

    public ItemApp(AppEntity entity) {
        this.entity = entity;
    }

    public AppEntity getEntity() {
        return entity;
    }

    @Override
    public String toString() {
        return entity.appName;
    }

    public static class AppEntity {
        private String appName;
        private String appNamespace;
        private String appUrl;
        private int actionType;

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
