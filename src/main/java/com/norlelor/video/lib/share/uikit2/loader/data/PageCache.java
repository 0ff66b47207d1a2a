/*
 * Keeps a process-wide store of CisPage entries and per-page count maps, both keyed by page id,
 * and drops a page's CisPage when a ContentKey event with that id arrives on the data bus. The
 * constructor registers the recycle observer, so the shared instance starts listening as soon as
 * getInstance first creates it. Loaders fill the cache with putCisPage and putTvPageCountMap, and
 * readers use getCisPage and getTvPageCountMap. The bus event and direct callers both end in
 * removeCisPage.
 */
package com.norlelor.video.lib.share.uikit2.loader.data;

import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.features.groupaccount.model.ContentKey;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A process-wide cache of pages and per-page counts, keyed by page id. Both maps are created
 * lazily on first put; access to the page map is synchronized, the count map is not.
 */
public class PageCache {
    private Map<String, CisPage> cisPageMap;
    private PageRecycleObserver recycleObserver = new PageRecycleObserver();
    /**
     * Page id maps to (page number maps to count); stays null until the first putTvPageCountMap.
     */
    private Map<String, Map<Integer, Integer>> tvPageCountMap = null;

    public static PageCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so the shared cache is
     * created lazily without extra locking.
     */
    private static class SingletonHolder {
        static final PageCache INSTANCE = new PageCache();
    }

    /**
     * Each instance, not only the shared one, registers its own observer and so reacts to recycle
     * events.
     */
    public PageCache() {
        ExtendDataBus.getInstance().register(this.recycleObserver);
    }

    /**
     * Events arrive on an async thread, so a removal can be requested while other threads make get
     * or put calls.
     */
    @SubscribeOnType(threadMode = ThreadMode.ASYNC)
    private class PageRecycleObserver implements IDataBus.Observer<ContentKey> {
        @Override
        public void update(ContentKey key) {
            LogUtils.d("CisPageCache", "receive PageRecycleObserver event.pageid =", key.key);
            // Removal goes through the synchronized removeCisPage, so it cannot interleave with
            // gets or puts on the page map from other threads.
            PageCache.this.removeCisPage(key.key);
        }
    }

    /**
     * Returns null when the map was never created or holds no non-null value for the id.
     */
    public synchronized CisPage getCisPage(String pageId) {
        LogUtils.i("CisPageCache", "getCisPage(), pageId = ", pageId);
        CisPage ret = null;
        Map<String, CisPage> map = this.cisPageMap;
        if (map == null) {
            LogUtils.i("CisPageCache", "getCisPage(), mCisPageMap is null!");
        } else if (map.get(pageId) != null) {
            ret = this.cisPageMap.get(pageId);
            LogUtils.i("CisPageCache", "getCisPage(), ret = ", ret);
        } else {
            LogUtils.i("CisPageCache", "getCisPage(), cisPage is null!");
            // A key stored with a null value is dropped on this lookup; for a key that was never
            // stored, this remove changes nothing.
            this.cisPageMap.remove(pageId);
        }
        return ret;
    }

    /**
     * Hands back the page's stored page-number-to-count map itself, or null when the outer map
     * holds nothing or the id has no entry.
     */
    public Map<Integer, Integer> getTvPageCountMap(String pageId) {
        if (ListUtils.isEmpty(this.tvPageCountMap)) {
            return null;
        }
        return this.tvPageCountMap.get(pageId);
    }

    public synchronized void putCisPage(String pageId, CisPage cisPage) {
        LogUtils.i("CisPageCache", "putCisPage(), pageId = ", pageId, " ,cisPage = ", cisPage);
        if (this.cisPageMap == null) {
            this.cisPageMap = new LinkedHashMap();
            LogUtils.i("CisPageCache", "putCisPage(), mCisPageMap is null, recreate");
        }
        this.cisPageMap.put(pageId, cisPage);
    }

    /**
     * Creates the outer and inner maps on demand, and a repeated pageNo overwrites its count.
     * Example: ("a",1,8) then ("a",2,5) leave {a={1=8, 2=5}}.
     */
    public void putTvPageCountMap(String pageId, int pageNo, int tvPageCount) {
        LogUtils.e("CisPageCache", "putTvPageCountMap(), pageId = ", pageId, " ,pageNo = ", Integer.valueOf(pageNo), " ,cardCount = ", Integer.valueOf(tvPageCount));
        if (this.tvPageCountMap == null) {
            this.tvPageCountMap = new LinkedHashMap();
        }
        Map<Integer, Integer> map = this.tvPageCountMap.get(pageId);
        if (map == null) {
            map = new LinkedHashMap<>();
            this.tvPageCountMap.put(pageId, map);
        }
        map.put(Integer.valueOf(pageNo), Integer.valueOf(tvPageCount));
    }

    public synchronized void removeCisPage(String pageId) {
        LogUtils.i("CisPageCache", "removeCisPage(), pageId = ", pageId);
        if (this.cisPageMap == null) {
            LogUtils.i("CisPageCache", "putCisPage(), mCisPageMap is null, recreate");
        } else {
            this.cisPageMap.remove(pageId);
        }
    }
}
