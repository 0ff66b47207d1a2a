package com.norlelor.video.app.epg.ui.search.manager;

import android.util.SparseArray;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.tv2.model.ThreeLevelTag;
import com.norlelor.tvapi.tv3.result.AlbumListResult;
import com.norlelor.video.app.epg.ui.search.data.DataResource;
import com.norlelor.video.app.epg.ui.search.data.SearchCardItem;
import com.norlelor.video.app.epg.ui.search.drawable.SearchDataUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.Observable;
import com.norlelor.video.lib.share.data.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of one card of the results (the intent card or the star card) for the tag picked on it:
 * the server sends its list a page at a time, the card shows pageSize items at a time. What came
 * and is not shown yet is kept, so "more" shows it without a request; a request is needed only
 * when all that came is shown and the server has more.
 */
public class SearchDataManager {
    private static final String TAG = "SearchDataManager";

    /** The answer of one request, as the card's next items. */
    public interface ResultCallback {
        void onFailure(Throwable error);

        void onSuccess(List<SearchCardItem> items);
    }

    private final int pageSize;
    private final List<SearchCardItem> loaded = new ArrayList<>();
    private int shown;
    private int pageNo = 1;
    private long total = -1;
    private ThreeLevelTag tag;

    public SearchDataManager(int pageSize) {
        this.pageSize = pageSize;
    }

    /** The tag whose data the manager holds (the one last asked for). */
    public ThreeLevelTag getTag() {
        return tag;
    }

    /** Whether the tag is the one asked for before; the manager then holds the data of this one. */
    public boolean isSameTag(ThreeLevelTag other) {
        boolean same = tag == other || (tag != null && other != null
                && tag.v.equals(other.v) && tag.n.equals(other.n));
        tag = other;
        return same;
    }

    /** The server page the next request asks for (from 1). */
    public int getPageNo() {
        return pageNo;
    }

    /** More to show: items that came and are not shown, or items the server has not sent yet. */
    public boolean hasMore() {
        return shown < loaded.size() || total < 0 || loaded.size() < total;
    }

    /**
     * The next items to show from what came: the first pageSize again when the card is shown
     * anew, the pageSize after those shown for "more"; null when a request is needed.
     */
    public List<SearchCardItem> getLocalData(boolean isLoadMore) {
        if (!isLoadMore) {
            shown = 0;
        }
        if (shown >= loaded.size() || (loaded.size() - shown < pageSize && loaded.size() < total)) {
            return null;
        }
        return nextItems();
    }

    /** Forgets what came for the tag (the card's tag changed). */
    public void reset() {
        loaded.clear();
        shown = 0;
        pageNo = 1;
        total = -1;
    }

    /** Forgets what came and the tag (a new search). */
    public void clear() {
        reset();
        tag = null;
    }

    /**
     * The observer of a request for the next server page: what comes is kept, and the card's next
     * items go to the callback (an empty list when nothing more came).
     */
    public Observer<AlbumListResult, ApiException> createObserver(final boolean isLoadMore,
                                                                  final SparseArray<List<SearchCardItem>> dataMap,
                                                                  final ResultCallback callback) {
        final ThreeLevelTag requestTag = tag;
        return new Observer<AlbumListResult, ApiException>() {
            @Override
            public void onComplete(AlbumListResult result) {
                if (requestTag != tag) {
                    LogUtils.i(TAG, "answer for an earlier tag, dropped");
                    return;
                }
                DataResource<List<SearchCardItem>> data = SearchDataUtils.toAlbumResource(pageNo, result);
                if (data == null) {
                    callback.onFailure(new Throwable("no result"));
                    return;
                }
                List<SearchCardItem> items = data.getData();
                if (items != null) {
                    loaded.addAll(items);
                }
                total = items == null || items.isEmpty() ? loaded.size() : Math.max(result.total, loaded.size());
                pageNo++;
                if (!isLoadMore) {
                    shown = 0;
                }
                callback.onSuccess(nextItems());
            }

            @Override
            public void onError(ApiException error) {
                callback.onFailure(new Throwable(error != null ? error.getError() : "request failed"));
            }

            @Override
            public void onSubscribe(Observable observable) {
            }
        };
    }

    private List<SearchCardItem> nextItems() {
        int end = Math.min(loaded.size(), shown + pageSize);
        List<SearchCardItem> items = new ArrayList<>(loaded.subList(shown, end));
        shown = end;
        return items;
    }
}
