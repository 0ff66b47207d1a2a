/*
 * Sorted map from page index to page, where each operation locks the internal TreeMap so single
 * calls from different threads do not interleave.
 */
package com.norlelor.video.lib.share.cache;

import com.norlelor.uikit.model.PageInfoModel;

import java.util.TreeMap;

public class PageInfoMap {
    private TreeMap<Integer, PageInfoModel> pages;

    public PageInfoMap() {
        this.pages = new TreeMap<>();
    }

    /**
     * A null page may be stored, and getPage then returns null just as for a missing index.
     */
    public void putPage(int pageIndex, PageInfoModel page) {
        synchronized (this.pages) {
            this.pages.put(Integer.valueOf(pageIndex), page);
        }
    }

    public PageInfoModel getPage(int index) {
        synchronized (this.pages) {
            return this.pages.get(Integer.valueOf(index));
        }
    }

    /**
     * Returns 0 when empty, which is the same result as a map whose highest index is 0.
     */
    public int getLastPageIndex() {
        synchronized (this.pages) {
            if (this.pages.lastEntry() != null) {
                return this.pages.lastEntry().getKey().intValue();
            }
            return 0;
        }
    }

    public void removePage(int pageIndex) {
        synchronized (this.pages) {
            this.pages.remove(Integer.valueOf(pageIndex));
        }
    }
}
