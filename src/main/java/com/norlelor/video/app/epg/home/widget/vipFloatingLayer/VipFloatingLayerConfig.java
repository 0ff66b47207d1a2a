/*
 * Holds the VIP floating layer's settings as public mutable fields on one shared instance, which
 * the holder class creates the first time getInstance is called. The layer view reads these fields
 * to decide whether to show, which image to load, how long to count down, when to mark itself
 * activated and where the button leads. The ping-back class builds its block id from posiCode,
 * strategyCode and coverCode. clear() nulls most fields but leaves startDay, reserved1 and
 * reserved2 as they are.
 */
package com.norlelor.video.app.epg.home.widget.vipFloatingLayer;

import com.norlelor.video.lib.share.common.model.SearchVipEntryModel;

public class VipFloatingLayerConfig {
    public String imgUrl;
    public String actionType;
    public String webUrl;
    public String albumId;
    public String tvQid;
    public SearchVipEntryModel searchVipEntry;

    public SearchVipEntryModel getSearchVipEntry() {
        return searchVipEntry;
    }

    /**
     * True only when an entry is set and that entry's own isValid() check passes.
     */
    public boolean hasValidSearchVipEntry() {
        return searchVipEntry != null && searchVipEntry.isValid();
    }

    /**
     * Day number that the view compares with the current count of days since the epoch, plus one,
     * when it checks validDays.
     */
    public long startDay;
    public String validDays;
    public String countDownSeconds;
    public String channelCode;
    public String channelVersion;
    public String posiCode;
    public String strategyCode;
    public String coverCode;
    public String activationDelaySeconds;
    public String reserved1;
    public String reserved2;

    public void clear() {
        imgUrl = null;
        actionType = null;
        webUrl = null;
        albumId = null;
        tvQid = null;
        countDownSeconds = null;
        validDays = null;
        channelCode = null;
        channelVersion = null;
        posiCode = null;
        strategyCode = null;
        coverCode = null;
        activationDelaySeconds = null;
        searchVipEntry = null;
    }

    /**
     * The JVM initialises this nested class only on its first use, so the instance is built
     * lazily, and class initialisation makes that single creation thread-safe.
     */
    private static class InstanceHolder {
        private static VipFloatingLayerConfig instance = new VipFloatingLayerConfig();
    }

    public static VipFloatingLayerConfig getInstance() {
        return InstanceHolder.instance;
    }
}
