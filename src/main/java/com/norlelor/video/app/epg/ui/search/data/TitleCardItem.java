/*
 * Heading card without an EPG record whose getText returns the same fixed text for every id.
 */
package com.norlelor.video.app.epg.ui.search.data;

public class TitleCardItem extends SearchCardItem {
    private String text;

    public TitleCardItem(String str) {
        super(null, 0, 0, true);
        this.text = str;
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.SearchAlbumData
    public String getText(int i) {
        return this.text;
    }
}
