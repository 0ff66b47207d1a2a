/*
 * Holds one subtitle id for ISubtitle; it is 0 until setSubtitleId runs, and toString prints it.
 */
package com.norlelor.sdk.player;

public class SubtitleInfo implements ISubtitle {
    private int mSubtitleId;

    @Override // com.norlelor.sdk.player.ISubtitle
    public int getSubtitleId() {
        return this.mSubtitleId;
    }

    public void setSubtitleId(int id) {
        this.mSubtitleId = id;
    }

    @Override
    public String toString() {
        return "SubtitleInfo : mSubtitleId=" + this.mSubtitleId;
    }
}
