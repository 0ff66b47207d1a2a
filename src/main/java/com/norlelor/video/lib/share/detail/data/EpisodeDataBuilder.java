/*
 * Turns a flat episode list into a paged EpisodeListViewCache: buildCache cuts the list into pages
 * of ten, finds the page and slot of the album's current episode, and adds one display label per
 * page. buildParentMap then groups those labels five at a time into parent pages and marks the
 * parent page holding the selected page. Only buildCache is public; the private helpers work on
 * the cache it is filling.
 */
package com.norlelor.video.lib.share.detail.data;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.episodedata.EpisodeCompareData;
import com.norlelor.video.lib.share.episodedata.EpisodeOperator;
import com.norlelor.video.widget.episode.EpisodeData;
import com.norlelor.video.widget.episode.EpisodeListViewCache;
import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EpisodeDataBuilder {

    /**
     * The hash suffix tells instances apart in log output.
     */
    private final String TAG = "EpisodeDataThreadClass@" + Integer.toHexString(hashCode());

    private void updateCurrentParentPage(EpisodeListViewCache cache, int parent) {
        LogUtils.d(TAG, "caculateCurrentParentPage:" + parent);
        int page = cache.mCurrentPage;
        // Parent page p covers pages 5p through 5p+4; with mCurrentPage 7 only parent 1 matches (5
        // <= 7 < 10), and other parents leave mCurrentParentPage untouched.
        if (page >= parent * 5 && page < (parent + 1) * 5) {
            cache.mCurrentParentPage = parent;
        }
    }

    private HashMap<Integer, List<String>> buildParentMap(EpisodeListViewCache cache) {
        if (cache.mParentlist != null && cache.mParentlist.size() >= 1) {
            LogUtils.d(TAG, "getParentMap:" + cache.mParentlist.size());
            int parent = 0;
            List<String> list = null;
            // All three branches take subList(i, min(i + 5, size)); 12 labels give groups 0..4,
            // 5..9 and 10..11 under keys 0, 1 and 2.
            for (int i = 0; i < cache.mParentlist.size(); i += 5) {
                if (cache.mParentlist.size() <= 5) {
                    list = cache.mParentlist.subList(i, cache.mParentlist.size());
                } else if (cache.mParentlist.size() - i <= 5) {
                    list = cache.mParentlist.subList(i, cache.mParentlist.size());
                } else {
                    list = cache.mParentlist.subList(i, i + 5);
                }
                List<String> subPage = new ArrayList<String>();
                subPage.addAll(list);
                cache.mParentDataMap.put(parent, subPage);
                updateCurrentParentPage(cache, parent);
                parent++;
            }
            return cache.mParentDataMap;
        }
        // Null when there are no page labels.
        return null;
    }

    private EpisodeListViewCache createCache(List<EpisodeData<EpisodeCompareData>> list, Album album) {
        EpisodeListViewCache cache = new EpisodeListViewCache();
        // The unchecked cast reuses the caller's list instead of copying it.
        cache.mList = (List<EpisodeData>) (List<?>) list;
        cache.mCurAlbum = album;
        cache.mAlreadySelected = false;
        return cache;
    }

    private void addParentText(EpisodeListViewCache cache, List<EpisodeData<EpisodeCompareData>> subPage, EpisodeData.IEpisodeOperator<EpisodeCompareData> op) {
        if (!ListUtils.isEmpty(subPage)) {
            String parentText = op.getParentDisplayText(subPage);
            cache.mParentlist.add(parentText);
        } else if(LogUtils.mIsDebug) {
            LogUtils.d(TAG, "setParentMap video is null");
        }
    }
    
    public EpisodeListViewCache buildCache(List<EpisodeData<EpisodeCompareData>> list, Album album) {
        LogUtils.d(TAG, "setDataSource run");
        EpisodeListViewCache cache = createCache(list, album);
        if (cache.mList != null && cache.mList.size() != 0) {
            int pageCount = 0;
            List<EpisodeData<EpisodeCompareData>> subPage = null;
            // Pages hold ten episodes; 23 episodes give pages 0..9, 10..19 and 20..22 under keys
            // 0, 1 and 2.
            for (int i = 0; i < cache.mList.size(); i += 10) {
                if (cache.mList.size() < 10) {
                    subPage = cache.mList.subList(i, cache.mList.size());
                } else if (cache.mList.size() - i < 10) {
                    subPage = cache.mList.subList(i, cache.mList.size());
                } else {
                    subPage = cache.mList.subList(i, i + 10);
                }
                // 设置选中状态
                if (!cache.mAlreadySelected && cache.mCurAlbum != null) {
                    for (int j = 0; j < subPage.size(); j++) {
                        String tvQid = subPage.get(j).getCustomData().getTvId();
                        String forecastId = subPage.get(j).getCustomData().getForecastId();
                        if ((tvQid != null && tvQid.contains(cache.mCurAlbum.tvQid)) || (forecastId != null && forecastId.contains(cache.mCurAlbum.tvQid))) {
                            cache.mAlreadySelected = true;
                            cache.mCurrentPage = pageCount;
                            cache.mSelected = j;
                        }
                    }
                }
                // Copies the subList view so the stored page is a list of its own rather than a
                // window on mList.
                List<EpisodeData<EpisodeCompareData>> episodelist = new ArrayList<EpisodeData<EpisodeCompareData>>();
                episodelist.addAll(subPage);
                cache.mDataMap.put(pageCount, episodelist);
                addParentText(cache, episodelist, new EpisodeOperator());
                pageCount++;
            }
            if (!cache.mAlreadySelected) {
                // -1 marks that no episode matched the current album.
                cache.mSelected = -1;
            }
            buildParentMap(cache);
        }
        return cache;
    }
}
