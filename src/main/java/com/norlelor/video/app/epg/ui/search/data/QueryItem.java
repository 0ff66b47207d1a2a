/*
 * A plain typed query as a pinned search item of type 2, with rank -1 and no description or
 * subtitle.
 */
package com.norlelor.video.app.epg.ui.search.data;

public class QueryItem implements SearchItem {
    private String query;

    public QueryItem(String str) {
        this.query = str;
    }

    @Override
    public boolean equals(Object obj) {
        if ((obj instanceof QueryItem) && ((SearchItem) obj).getQuery() != null && ((SearchItem) obj).getQuery().equals(getQuery())) {
            return true;
        }
        return false;
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
    public String getQuery() {
        return this.query;
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
    public String getDesc() {
        return null;
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
    public int getRank() {
        return -1;
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
    public String getSubtitle() {
        return null;
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
    public int getType() {
        return 2;
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
    public boolean isPinned() {
        return true;
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
    public boolean isSpecial() {
        return false;
    }
}
