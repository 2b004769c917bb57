package com.pelletia.entity;

/**
 * One found member (maochao JsonTools.getFriendData): id, peerID and whether already added.
 */
public class Friend {

    private long id;
    private String peerID;
    private int isadded;

    public long getId() {
        return id;
    }

    public String getPeerID() {
        return peerID;
    }

    public int getIsadded() {
        return isadded;
    }
}
