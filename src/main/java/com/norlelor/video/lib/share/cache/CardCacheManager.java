/*
 * Caches home-page pages per source id in two tiers. The memory tier is a PageInfoMap of page
 * index to PageInfoModel, held in CacheHelper's memory cache. The disk tier is one serialized page
 * per source in CacheHelper's disk cache, keyed by cacheFileName. getPage with loadDisk copies the
 * disk page into the memory map, while putPage, getCard, updateCard and removePagesFrom work only
 * on the memory map. The last content width is kept separately in shared preferences.
 */
package com.norlelor.video.lib.share.cache;

import android.content.SharedPreferences;
import android.util.Log;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.framework.core.cache2.ext.CacheHelper;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.storage.PreferencesFactory;

import java.util.ArrayList;
import java.util.List;

public class CardCacheManager {
    /** Set by HomePageCacheJob when the screen resolution changed since the cache was written: the page cache is then skipped. */
    public static volatile boolean resolutionChanged = false;
    /**
     * When true, putPage and writePageToDisk store null in place of the given page.
     */
    public static boolean noCache = false;
    private static final CardCacheManager instance;

    static {
        instance = new CardCacheManager();
    }

    private CardCacheManager() {
        String cacheDir = AppRuntimeEnv.get().getApplicationContext().getFilesDir() + "/";

    }

    /**
     * Disk key for a source's page: for source id 12 the key is home/home_cache/uikit2_12.dem,
     * inside the folder named in CacheDir.
     */
    private static String cacheFileName(String sourceId) {
        return "home/home_cache/uikit2_" + sourceId + ".dem";
    }

    public static CardCacheManager getInstance() {
        return instance;
    }

    private static PageInfoMap getPageInfoMap(String sourceId) {
        PageInfoMap pageInfoMap = CacheHelper.getMemoryCache().get(sourceId, PageInfoMap.class);
        return pageInfoMap;
    }

    /**
     * Returns 0 when the application context is null or no width has been saved.
     */
    public int getCachedWidth() {
        if (AppRuntimeEnv.get().getApplicationContext() != null) {
            return PreferencesFactory.getPreferences("uikitcache").getInt("uikitwidth", 0);
        }
        return 0;
    }

    public boolean isDiskCached(String sourceId) {
        boolean pageChed = CacheHelper.getDiskCache().isCached(sourceId);
        LogUtils.d("UikitDataCache", "pageChed:", sourceId, ",", Boolean.valueOf(pageChed));

        return pageChed;
    }

    /**
     * Reads the memory map only and returns null if the map, the page or a non-empty card list is
     * missing. Otherwise it returns the first card whose id equals cardId, or null.
     */
    public CardInfoModel getCard(int uid, String sourceId, int pageIndex, int cardId, int originX) {
        PageInfoMap pageInfoMap = getPageInfoMap(sourceId);
        if (pageInfoMap == null) {
            return null;
        }
        PageInfoModel page = pageInfoMap.getPage(pageIndex);
        if (page == null) {
            return null;
        }
        List<CardInfoModel> cards = page.getCards();
        if (cards == null || cards.size() <= 0) {
            return null;
        }
        for (CardInfoModel card : cards) {
            if (card.getId() == cardId) {
                return card;
            }
        }
        return null;
    }

    public PageInfoModel getPage(int uid, String sourceId, int pageIndex, int originX, boolean loadDisk) {
        // With loadDisk the disk copy wins: it is read first and, when present, stored into the
        // memory map at pageIndex, overwriting any page there.
        if (loadDisk) {
            PageInfoModel page = readPageFromDisk(uid, sourceId);
            PageInfoMap pageInfoMap = null;
            // No disk copy, so this falls back to whatever the memory map already holds for this
            // index.
            if (page == null) {
                pageInfoMap = CacheHelper.getMemoryCache().get(sourceId, PageInfoMap.class);
                if (pageInfoMap != null) {
                    page = pageInfoMap.getPage(pageIndex);
                    if (page != null) {
                        return page;
                    }
                }
                return null;
            }
            pageInfoMap = CacheHelper.getMemoryCache().get(sourceId, PageInfoMap.class);
            if (pageInfoMap == null) {
                pageInfoMap = new PageInfoMap();
                pageInfoMap.putPage(pageIndex, page);
                // A new map must be registered in the memory cache, or the page just put into it
                // would be lost.
                CacheHelper.getMemoryCache().put(sourceId, pageInfoMap);
            } else {
                pageInfoMap.putPage(pageIndex, page);
                CacheHelper.getMemoryCache().put(sourceId, pageInfoMap);
            }
            return page;
        }
        PageInfoMap pgMap = getPageInfoMap(sourceId);
        if (pgMap == null) {
            return null;
        }
        PageInfoModel pageModel = pgMap.getPage(pageIndex);
        if (pageModel == null) {
            return null;
        }
        return pageModel;
    }

    /**
     * Returns null when nothing is cached or the read throws. Because page is assigned before
     * logging, a failure while logging the card count still returns the page that was read.
     */
    public PageInfoModel readPageFromDisk(int uid, String sourceId) {
        PageInfoModel page = null;
        try {
            long time = System.currentTimeMillis();
            page = CacheHelper.getDiskCache().get(cacheFileName(sourceId), PageInfoModel.class);
            LogUtils.d("UikitDataCache",
                       new Object[] { "readDisk size: ", page == null ? "null" : Integer.valueOf(page.getCards().size()) });
            Log.d("UikitDataCache", "read disk cost = " + (System.currentTimeMillis() - time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page;
    }

    /**
     * Removes every index from pageIndex through the highest stored index. For stored pages 0 to 3
     * and pageIndex 2, pages 2 and 3 are removed. Locking on the map keeps the last-index read and
     * the removals together for other code that locks the same map object.
     */
    public void removePagesFrom(int uid, String sourceId, int pageIndex, int originX) {
        PageInfoMap map = getPageInfoMap(sourceId);
        if (map != null) {
            synchronized (map) {
                int lastIndex = map.getLastPageIndex();
                if (lastIndex >= pageIndex) {
                    for (int i = pageIndex; i <= lastIndex; i++) {
                        map.removePage(i);
                    }
                }
            }
        }
    }

    public void saveCachedWidth(int width) {
        if (AppRuntimeEnv.get().getApplicationContext() != null) {
            SharedPreferences.Editor editor = PreferencesFactory.getPreferences("uikitcache").edit();
            editor.putInt("uikitwidth", width);
            editor.apply();
        }
    }

    /**
     * Works on the memory map only and returns false if the map or page is missing. A null card
     * list becomes a new list holding the card, and an empty list gets the card appended.
     * Otherwise every entry whose id equals pageTime is replaced by card, and true is returned
     * even when no entry matched.
     */
    public boolean updateCard(int uid, String sourceId, int pageIndex, long pageTime, int originX, CardInfoModel card) {
        PageInfoMap pageMap = getPageInfoMap(sourceId);
        if (pageMap == null) {
            return false;
        }
        PageInfoModel page = pageMap.getPage(pageIndex);
        if (page == null) {
            return false;
        }
        List<CardInfoModel> list = page.getCards();
        if (list == null) {
            list = new ArrayList<CardInfoModel>(8);
            list.add(card);
            page.setCards(list);
        } else if (list.size() == 0) {
            list.add(card);
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == pageTime) {
                    list.set(i, card);
                }
            }
        }
        return true;
    }

    /**
     * An existing map is changed in place; a missing one is created and registered in the memory
     * cache.
     */
    public void putPage(int uid, String sourceId, int pageIndex, int originX, PageInfoModel page) {
        if (noCache) {
            page = null;
        }
        PageInfoMap pageInfoMap = getPageInfoMap(sourceId);
        if (pageInfoMap != null) {
            pageInfoMap.putPage(pageIndex, page);
        } else {
            pageInfoMap = new PageInfoMap();
            pageInfoMap.putPage(pageIndex, page);
            CacheHelper.getMemoryCache().put(sourceId, pageInfoMap);
        }
    }

    /**
     * Every page index of a source is written under the same disk key. Errors are printed and
     * swallowed.
     */
    public void writePageToDisk(PageInfoModel page, int uid, String sourceId) {
        try {
            if (noCache) {
                page = null;
            }
            long time = System.currentTimeMillis();
            LogUtils
                    .d("UikitDataCache", new Object[] { "writeDisk of sourceID: ", sourceId, ",size: ",
                            page == null || page.getCards() == null ? "null" : Integer.valueOf(page.getCards().size()) });
            CacheHelper.getDiskCache().put(cacheFileName(sourceId), page);
            LogUtils.d("UikitDataCache", new Object[] { "writeDisk cost: ", Long.valueOf(System.currentTimeMillis() - time) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
