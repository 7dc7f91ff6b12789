package com.syvero.contact.config;

/**
 * Keys shared by the contact screens.
 */
public class ContactConfig {

    /** Intent extra: the TNPFeed of the contact that a screen hands back. */
    public static final String CONTACT_FEED = "contact_feed";

    /** Action of the Intent sent through RxBus when the contact lists are to reload. */
    public static final String REFRESH_FRAME = "broadcast_refresh_frame";
}
