package com.syvero.toon.router.provider.card;

public class TNPGetListCardResult {

    // 1 while the card is in use, 0 once it is gone
    private int status;

    public int getStatus() { return status; }
}
