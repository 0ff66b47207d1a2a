/*
 * Holds one card's parsed data: the album list, paging flag and parameters, titles, and the tab
 * and page ids. SuikeVideoCard.parseCardData fills it, and the card hands it to the list and
 * window items.
 */
package com.norlelor.video.app.epg.home.suikevideo;

import com.norlelor.tvapi.tv2.model.Album;

import java.util.List;

public class SuikeCardData {
    private List<Album> albums;
    private String moreParams;
    private String title;
    private String titleTips;
    /**
     * Raw flag from the source JSON; only the value 1 means another page exists.
     */
    private int hasMore;
    private String tabId;
    private String pageId;

    public List<Album> getAlbums() {
        return albums;
    }

    public String getMoreParams() {
        return moreParams;
    }

    /** The id of the tab the card shows on (the list item's rpage). */
    public String getTabId() {
        return tabId;
    }

    /** The tab page's id, sent with the list item's next-page request. */
    public String getPageId() {
        return pageId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getTitleTips() {
        return titleTips;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A hasMore of 0 or 2 both give false; the default 0 also applies when the card had no source
     * data.
     */
    public boolean isHasMore() {
        return hasMore==1;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public void setMoreParams(String moreParams) {
        this.moreParams = moreParams;
    }

    public void setTitleTips(String titleTips) {
        this.titleTips = titleTips;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
