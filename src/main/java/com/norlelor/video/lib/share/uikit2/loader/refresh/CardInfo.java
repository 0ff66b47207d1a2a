package com.norlelor.video.lib.share.uikit2.loader.refresh;

/**
 * Key of a card whose content the page refreshes: its page, slot and card id, as the refresh
 * manager looks the card up in the card cache.
 */
public class CardInfo {
    public int cardId;
    public int pageVersion;
    public String pageId;
    public Object source;
    public int index;
    public int engineId;
}
