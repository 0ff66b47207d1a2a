package com.norlelor.video.lib.share.cache;

import com.norlelor.uikit.model.PageInfoModel;

/**
 * Saves a page that was refreshed on top to the disk cache of its page id, as the page jobs do
 * (the page id is the cache's source id), so the next start shows it.
 */
public class PageCacheWriter {
    public static void savePage(int pageId, PageInfoModel page) {
        if (page != null) {
            CardCacheManager.getInstance().writePageToDisk(page, 0, String.valueOf(pageId));
        }
    }
}
