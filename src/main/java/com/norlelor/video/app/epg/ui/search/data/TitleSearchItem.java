/*
 * Heading entry that returns the stored text from getText for every id.
 */
package com.norlelor.video.app.epg.ui.search.data;

public class TitleSearchItem extends SearchSuggestItem {
    private String text;

    public TitleSearchItem(String str) {
        super(null, 0, 0, true);
        this.text = str;
    }

    @Override
    public String getText(int i) {
        return this.text;
    }
}
