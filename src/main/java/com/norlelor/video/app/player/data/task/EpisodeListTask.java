/*
 * Loads an album's episode list page by page through the detail repository, filters each page and
 * reports entries through a listener that may be called more than once. fetchEpisodes either
 * replays a cached list or starts requestPage at position 0. Each result callback then calls
 * requestPage again with the position the server returns, until no more pages remain. Two lists
 * travel through the recursion: one holds entries not yet delivered, the other every kept entry,
 * which is cached at the end.
 */
package com.norlelor.video.app.player.data.task;

import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.data.response.EpisodeListData;
import com.norlelor.video.lib.share.detail.data.response.EpisodeListData.EpgBean;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.detailrepo.RepositoryFactory;
import com.norlelor.video.lib.share.detailrepo.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取剧集列表任务
 */

public class EpisodeListTask {
    /**
     * Null when there is no album, in which case fetchEpisodes reports a null list at once.
     */
    private final String albumQpId;
    private final boolean includeForecast;
    private final String logTag = "FetchEpisodeListV2Task@" + Integer.toHexString(hashCode());

    public EpisodeListTask(Album album) {
        if (album != null) {
            LogUtils.d(logTag, "album qpId=", album.qpId, ", chnId=", album.chnId, ", businessTypes=", album.businessTypes);
            this.albumQpId = album.qpId;
            // channel 15 and business type "3" drop forecast entries
            this.includeForecast = !(album.chnId == 15 || "3".equals(album.businessTypes));
        } else {
            this.albumQpId = null;
            this.includeForecast = false;
        }
    }

    /**
     * A positive firstPageNum sets this page's size and marks the first call. Later calls pass -1,
     * so they ask for 60 entries.
     */
    private void requestPage(final int pos, final int firstPageNum, final String authCookie,
                             final List<EpgBean> episodes, final List<EpgBean> all,
                             final EpisodeListTaskListener listener) {
        LogUtils.d(logTag, "doRequest pos=", pos, ", first=", firstPageNum, ", callback=", listener);
        RepositoryFactory.getRepository().getEpisodes(albumQpId, pos, firstPageNum > 0 ? firstPageNum : 60,
                authCookie, 1, 0, new ResultCallback<EpisodeListData>() {
                    @Override
                    public void onResult(EpisodeListData result) {
                        if (result == null) {
                            LogUtils.w(logTag, "onResult return null");
                            // A null page ends the load without writing the cache, and pages
                            // already delivered stay delivered.
                            listener.onLoaded(null, 0, true);
                            return;
                        }

                        boolean hasMore = result.isHasMore();
                        int total = result.getTotal();

                        LogUtils.i(logTag, "onResult total=", total, ", pos=", pos, ", hasMore=", hasMore, ", firstPageNum=", firstPageNum);

                        // Null entries are skipped and custom entries lose main and forecast.
                        // Video entries keep main, and keep forecast only when includeForecast is
                        // set. Every kept part gets the page's channel id, channel name and album
                        // name.
                        if (result.getEpg() != null) {
                            List<EpgBean> temp = new ArrayList<>();
                            for (EpgBean b : result.getEpg()) {
                                if (b == null) {
                                    continue;
                                }
                                if (b.getCustom() != null) {//自定义类型
                                    b.setForecast(null);
                                    b.setMain(null);
                                    b.getCustom().chnId = result.getChnId();
                                    b.getCustom().chnName = result.getChnName();
                                    b.getCustom().albumName = result.getAlbumName();
                                } else {//视频剧集类型
                                    if (b.getMain() != null) {
                                        b.getMain().contentSubType = null;
                                        b.getMain().chnId = result.getChnId();
                                        b.getMain().chnName = result.getChnName();
                                        b.getMain().albumName = result.getAlbumName();
                                    }
                                    if (includeForecast) {
                                        if (b.getForecast() != null) {
                                            b.getForecast().contentSubType = null;
                                            b.getForecast().chnId = result.getChnId();
                                            b.getForecast().chnName = result.getChnName();
                                            b.getForecast().albumName = result.getAlbumName();
                                        }
                                    } else {
                                        b.setForecast(null);
                                    }
                                    // A video entry left with neither part is dropped.
                                    if (b.getMain() == null && b.getForecast() == null) {
                                        continue;
                                    }
                                }
                                temp.add(b);
                            }
                            episodes.addAll(temp);
                            all.addAll(temp);
                        }

                        if (hasMore) {
                            // Only the first call can pass this check, so there is at most one
                            // early delivery. Example: first=10 with 130 entries delivers 10 with
                            // isAll false, then the remaining 120 together with isAll true.
                            if (firstPageNum > 0) {
                                listener.onLoaded(new ArrayList<>(episodes), total, false);
                                episodes.clear();
                            }

                            // From position 100 on, each follow-up request is delayed 50 ms on the
                            // callback's thread.
                            if (pos >= 100) {
                                try {
                                    Thread.sleep(50);
                                } catch (Exception e) {
                                    //ignore
                                }
                            }
                            requestPage(result.getPos(), -1, authCookie, episodes, all, listener);
                        } else {
                            // The cache gets every kept entry, even when the listener's final call
                            // only carries the entries after the first page.
                            EpgListCache.getInstance().put(albumQpId, all, total);
                            listener.onLoaded(episodes, total, true);
                        }
                    }
                });
    }

    /**
     * A positive first gives the first page its own early delivery; zero or below gives one final
     * delivery. A cache hit skips the network and posts one asynchronous delivery, passing the
     * entry's index as total.
     */
    public void fetchEpisodes(int first, boolean fromCache, final EpisodeListTaskListener listener) {
        if (TextUtils.isEmpty(albumQpId)) {
            LogUtils.w(logTag, "request with no album id");
            listener.onLoaded(null, 0, true);
            return;
        }

        if (fromCache) {
            final EpgListCache.CacheEntry entry = EpgListCache.getInstance().get(albumQpId);
            if (entry != null) {
                JM.postAsync(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoaded(entry.getEpisodes(), entry.getIndex(), true);
                    }
                });
                return;
            }
        }

        requestPage(0,
                first,
                GetInterfaceTools.getIGalaAccountManager().getAuthCookie(),
                new ArrayList<EpgBean>(),
                new ArrayList<EpgBean>(),
                listener);
    }

    /**
     * isAll true marks the last call. A null list with total 0 means there was no id or a page
     * came back null.
     */
    public interface EpisodeListTaskListener {
        void onLoaded(List<EpgBean> episodes, int total, boolean isAll);
    }
}
