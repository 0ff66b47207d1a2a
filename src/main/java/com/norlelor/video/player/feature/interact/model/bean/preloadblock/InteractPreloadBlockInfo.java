/*
 * Mutable pair of a player block id and its preload time, both kept as strings exactly as set;
 * each stays null until its setter runs.
 */
package com.norlelor.video.player.feature.interact.model.bean.preloadblock;

public class InteractPreloadBlockInfo {
    private String mPlayerBlockid;
    private String mPreLoadTime;

    public String getPlayerBlockid() {
        return this.mPlayerBlockid;
    }

    public String getPreLoadTime() {
        return this.mPreLoadTime;
    }

    public void setPlayerBlockid(String playerBlockid) {
        this.mPlayerBlockid = playerBlockid;
    }

    public void setPreLoadTime(String preLoadTime) {
        this.mPreLoadTime = preLoadTime;
    }
}
