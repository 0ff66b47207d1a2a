/*
 * Common contract for search list entries: query text, description, subtitle, rank, type, and the
 * pinned and special flags.
 */
package com.norlelor.video.app.epg.ui.search.data;

public interface SearchItem {

    /**
     * Null-object implementation: null strings, zero rank and type, and both flags false, which
     * lets code hold a non-null item with no content.
     */
    public static class EmptySearchItem implements SearchItem {
        @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
        public String getDesc() {
            return null;
        }

        @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
        public int getRank() {
            return 0;
        }

        @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
        public String getSubtitle() {
            return null;
        }

        @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
        public boolean isPinned() {
            return false;
        }

        @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
        public int getType() {
            return 0;
        }

        @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
        public String getQuery() {
            return null;
        }

        @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
        public boolean isSpecial() {
            return false;
        }
    }

    String getDesc();

    String getQuery();

    int getRank();

    String getSubtitle();

    /**
     * In the shown implementations this is 2 for hot words and plain queries and a value given by
     * the caller for typed keywords.
     */
    int getType();

    boolean isPinned();

    boolean isSpecial();
}
