package com.syvero.toon.router.provider.card;

/**
 * The back-end's state of a card: 1 while it is in use, 0 once it is gone.
 */
public class TNPGetListCardResult {

    private String feedId;
    private int status;

    public String getFeedId() { return feedId; }
    public int getStatus() { return status; }
}
