package com.norvabex.ads.internal.common;

/**
 * The context of one ad request, carried into its pingbacks.
 */
public class CupidContext {
    private String playerId = "";
    private boolean firstOpen;
    private boolean localData;

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public boolean isFirstOpen() {
        return firstOpen;
    }

    public void setFirstOpen(boolean firstOpen) {
        this.firstOpen = firstOpen;
    }

    public boolean isLocalData() {
        return localData;
    }

    public void setLocalData(boolean localData) {
        this.localData = localData;
    }
}
