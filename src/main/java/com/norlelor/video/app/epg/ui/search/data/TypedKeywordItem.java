/*
 * A keyword with a type chosen by the caller, never pinned, with rank -1 and no description or
 * subtitle.
 */
package com.norlelor.video.app.epg.ui.search.data;

public class TypedKeywordItem implements SearchItem {
    private String keyword;
    private int type;

    /**
     * The type passed here drives both getType and isSpecial.
     */
    public TypedKeywordItem(String str, int i) {
        this.keyword = str;
        this.type = i;
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
    public String getDesc() {
        return null;
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
    public String getQuery() {
        return this.keyword;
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
        return this.type;
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
    public boolean isPinned() {
        return false;
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
    public boolean isSpecial() {
        // Only types 1 and 5 count as special; for example, type 2 returns false.
        int i = this.type;
        return i == 1 || i == 5;
    }
}
