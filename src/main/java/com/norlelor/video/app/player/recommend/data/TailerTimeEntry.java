/*
 * A plain pair of a tvId and an int time; ConfigTailerLoader builds one from each stored JSON key
 * and value and searches the list by tvId.
 */
package com.norlelor.video.app.player.recommend.data;

public class TailerTimeEntry {
    private int time;
    private String tvId;

    public int getTime() {
        return this.time;
    }

    public String getTvId() {
        return this.tvId;
    }

    public void setTime(int i) {
        this.time = i;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }
}
