/*
 * Plain holder pairing a page key with a card count, card index and update time.
 */
package com.norlelor.video.lib.share.uikit2.loader.data;

public class PageRequestInfo {
    public int cardCount;
    public int cardIndex;
    public String pageKey;
    public long updateTime;
}
