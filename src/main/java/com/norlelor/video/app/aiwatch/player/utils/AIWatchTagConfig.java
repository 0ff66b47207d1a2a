/*
 * Value holder for the AI-watch tag settings that AIWatchTagParser fills: jump and similar
 * percents, album tips text and a hide time. Each field stays null until it is set.
 */
package com.norlelor.video.app.aiwatch.player.utils;

public class AIWatchTagConfig
{

    private Integer jumpPercent;

    private Integer similarPercent;

    private String albumTips;

    private Integer hideTime;

    public String getAlbumTips()
    {
        return this.albumTips;
    }

    /**
     * Unboxes hideTime, so it throws NullPointerException if setHideTime was never called; both
     * AIWatchTagParser paths set it.
     */
    public int getHideTime()
    {
        return this.hideTime;
    }

    public Integer getJumpPercent()
    {
        return this.jumpPercent;
    }

    public Integer getSimilarPercent()
    {
        return this.similarPercent;
    }

    public void setAlbumTips(String albumTips)
    {
        this.albumTips = albumTips;
    }

    public void setConfigFrom(ConfigFrom from)
    {}

    public void setHideTime(int hideTime)
    {
        this.hideTime = hideTime;
    }

    public void setJumpPercent(Integer jumpPercent)
    {
        this.jumpPercent = jumpPercent;
    }

    public void setSimilarPercent(Integer aiWatchSimilarPercent)
    {
        this.similarPercent = aiWatchSimilarPercent;
    }

    public static enum ConfigFrom
    {
        DynamicQ,  Default;
    }
}
