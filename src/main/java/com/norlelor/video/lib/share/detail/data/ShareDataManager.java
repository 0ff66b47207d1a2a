/*
 * Serves five kinds of detail data (paged episode lists, full episode lists, single-episode info,
 * album info and video info) to callers through callbacks, either from the cache or from a
 * background job. Each public getter first checks the cache when asked to. If the cache misses, it
 * hands off to a private request method. That method either joins a matching job that is still
 * running or replaces the previous job with a new one. Each kind keeps one current job and one
 * observer list, and the job's callback fans its result out to every observer on that list. The
 * cache is updated for every kind except full episode lists.
 */
package com.norlelor.video.lib.share.detail.data;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.data.epg.AlbumInfoResult;
import com.norlelor.video.lib.share.detail.data.cache.DetailDataCache;
import com.norlelor.video.lib.share.detail.data.entity.EpisodeListEntity;
import com.norlelor.video.lib.share.detail.data.callback.ResultCallback;
import com.norlelor.video.lib.share.detail.data.job.DetailCacheJob;
import com.norlelor.video.lib.share.detail.data.job.EpgInfoJob;
import com.norlelor.video.lib.share.detail.data.job.EpisodeJob;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享数据管理。
 * 包括专辑信息、视频信息、单条剧集视频信息和剧集信息（包含分页和全集两类）
 * 该功能模块将上次请求及结果缓存起来，相同请求进行中时只登记观察者。
 *
 */
public class ShareDataManager implements DetailDataLoader {

    /**
     * The current job for each kind of data, at most one per kind. A field is replaced whenever a
     * request arrives that the running job does not match.
     */
    private EpisodeJob pageEpisodeListTask;
    private EpisodeJob episodeListTask;
    private DetailCacheJob singleEpisodeTask;
    private EpgInfoJob albumInfoTask;
    private EpgInfoJob videoInfoTask;

    /**
     * Holds the last result stored for each kind. It is written from the job callbacks and read by
     * the public getters.
     */
    private DetailDataCache cache = new DetailDataCache();
    
    /**
     * Callers waiting on the current job of each kind. Every list is locked on itself both when
     * callers register and when the job's callback delivers, so an observer cannot be added
     * halfway through a delivery.
     */
    private List<ResultCallback<EpisodeListEntity>> pageEpisodeObservers = new ArrayList<ResultCallback<EpisodeListEntity>>();
    private List<ResultCallback<EpisodeListEntity>> episodeObservers = new ArrayList<ResultCallback<EpisodeListEntity>>();
    private List<ResultCallback<AlbumInfoResult>> singleEpisodeObservers = new ArrayList<ResultCallback<AlbumInfoResult>>();
    private List<ResultCallback<AlbumDetailInfo>> albumInfoObservers = new ArrayList<ResultCallback<AlbumDetailInfo>>();
    private List<ResultCallback<AlbumDetailInfo>> videoInfoObservers = new ArrayList<ResultCallback<AlbumDetailInfo>>();

    /**
     * Either joins the running episode job for this channel or starts a new one, keeping paged and
     * full-list requests on separate jobs and observer lists.
     */
    private void requestEpisodeList(final String channelId, boolean isPaging, final ResultCallback<EpisodeListEntity> observer) {
        if (isPaging) { // 分集请求
            // A request joins only if a paged job exists, is still running and was started for the
            // same channel. Otherwise the old job is dropped and a fresh one is started.
            if (pageEpisodeListTask != null && pageEpisodeListTask.isRunning() && pageEpisodeListTask.matchesChannel(channelId)) {
                synchronized (pageEpisodeObservers) {
                    EpisodeListEntity r = cache.getEpisodesByKey(channelId);
                    // A late joiner receives the partial paged result already cached for this
                    // channel right away, then receives later pages through the observer list. If
                    // the cached entry is already complete, nothing is replayed.
                    if (r != null && r.complete == false && observer != null) {
                        observer.onResult(r);
                    }
                    // Skipping observers already on the list keeps a caller that asks twice from
                    // being notified twice for each page.
                    if (observer != null && pageEpisodeObservers.contains(observer) == false) {
                        pageEpisodeObservers.add(observer);
                    }
                }
                return;
            }
            // clearObserver is called on the old job before the reference is dropped, so the new
            // job becomes the only one this manager listens to.
            if (pageEpisodeListTask != null) {
                pageEpisodeListTask.clearObserver();
                LogUtils.i("ShareDataManage", "doRequestEpisodeList release");
                pageEpisodeListTask = null;
            }
            // Resetting the list removes observers registered for the previous channel, so they do
            // not receive the new channel's pages.
            synchronized (pageEpisodeObservers) {
                pageEpisodeObservers.clear();
                if (observer != null) {
                    pageEpisodeObservers.add(observer);
                }
            }
            pageEpisodeListTask = new EpisodeJob(channelId, true);
            pageEpisodeListTask.execute(new ResultCallback<EpisodeListEntity>() {
                @Override
                public void onResult(EpisodeListEntity result) {
                    LogUtils.i("ShareDataManage", "page doRequestEpisodeList onChange observer size = ", pageEpisodeObservers.size());
                    synchronized (pageEpisodeObservers) {
                        // Each delivery, partial or final, overwrites the cached entry for this
                        // channel. This is what lets late joiners and the cache check in
                        // getEpisodeList see the latest state.
                        if (result != null) {
                            LogUtils.i("ShareDataManage", "page doRequestEpisodeList onChange data size = ", result.episodes.size());
                            cache.putEpisodes(channelId, result);
                        }
                        if (pageEpisodeObservers.size() > 0) {
                            for (ResultCallback<EpisodeListEntity> observer : pageEpisodeObservers) {
                                observer.onResult(result);
                            }
                            // Observers stay registered across partial deliveries and are removed
                            // only by a null result or a complete one. For example, a first page
                            // with complete=false and then a final one with complete=true reach
                            // each observer twice before the list empties.
                            if (result == null || result.complete == true) {
                                pageEpisodeObservers.clear();
                            }
                        }
                    }
                }
            });
        } else { // 全集请求
            // The full-list path joins a running job on the same rule as the paged path. It has no
            // partial replay here, because nothing is read from the cache in this branch.
            if (episodeListTask != null && episodeListTask.isRunning() && episodeListTask.matchesChannel(channelId)) {
                synchronized (episodeObservers) {
                    if (observer != null && episodeObservers.contains(observer) == false) {
                        episodeObservers.add(observer);
                    }
                }
                return;
            }
            if (episodeListTask != null) {
                LogUtils.i("ShareDataManage", "doRequestEpisodeList release");
                episodeListTask.clearObserver();
                episodeListTask = null;
            }
            synchronized (episodeObservers) {
                episodeObservers.clear();
                if (observer != null) {
                    episodeObservers.add(observer);
                }
            }
            // The second constructor argument is false here, against true for the paged job, which
            // is the only difference in how the two jobs are built.
            episodeListTask = new EpisodeJob(channelId, false);
            episodeListTask.execute(new ResultCallback<EpisodeListEntity>() {
                @Override
                public void onResult(EpisodeListEntity result) {
                    LogUtils.i("ShareDataManage", "doRequestEpisodeList onChange observer size = ", episodeObservers.size());
                    synchronized (episodeObservers) {
                        // Results of the full request are only logged and forwarded to observers.
                        // They are not stored in the cache.
                        if (result != null) {
                            LogUtils.i("ShareDataManage", "doRequestEpisodeList onChange data size = ", result.episodes.size());
                        }
                        if (episodeObservers.size() > 0) {
                            for (ResultCallback<EpisodeListEntity> observer : episodeObservers) {
                                observer.onResult(result);
                            }
                            // As with paged lists, observers are kept until a null or complete
                            // result arrives.
                            if (result == null || result.complete == true) {
                                episodeObservers.clear();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads info for one episode, with the login state forming part of the request key along with
     * the album, channel and episode IDs.
     */
    private void requestSingleEpisodeList(final String albumId, final String channelId, final String episodeId, final boolean isLogin, final ResultCallback<AlbumInfoResult> observer) {
        // A running job is joined only when all four parameters match. The same episode requested
        // under a different login state starts a new job.
        if (singleEpisodeTask != null && singleEpisodeTask.isRunning() && singleEpisodeTask.matchesParams(albumId, channelId, episodeId, isLogin)) {
            LogUtils.i("ShareDataManage", "doRequestSingleEpisodeList requesting");
            synchronized (singleEpisodeObservers) {
                if (observer != null && singleEpisodeObservers.contains(observer) == false) {
                    singleEpisodeObservers.add(observer);
                }
            }
            return;
        }
        if (singleEpisodeTask != null) {
            LogUtils.i("ShareDataManage", "doRequestSingleEpisodeList release");
            singleEpisodeTask.clearObserver();
            singleEpisodeTask = null;
        }
        synchronized (singleEpisodeObservers) {
            singleEpisodeObservers.clear();
            if (observer != null) {
                singleEpisodeObservers.add(observer);
            }
        }
        // The old job has already been released and the observer list reset, so this job's
        // callback is the only one that feeds singleEpisodeObservers.
        singleEpisodeTask = new DetailCacheJob(albumId, channelId, episodeId, isLogin);
        singleEpisodeTask.execute(new ResultCallback<AlbumInfoResult>() {
            @Override
            public void onResult(AlbumInfoResult result) {
                LogUtils.i("ShareDataManage", "doRequestSingleEpisodeList onChange data = ", result);
                LogUtils.i("ShareDataManage", "doRequestSingleEpisodeList observer size = ", singleEpisodeObservers.size());
                // The cache is written before observers are notified, so a getter called from
                // inside an observer callback can already hit the cache.
                if (result != null) {
                    cache.putInfo(albumId, channelId, episodeId, isLogin, result);
                }
                synchronized (singleEpisodeObservers) {
                    if (singleEpisodeObservers.size() > 0) {
                        for (ResultCallback<AlbumInfoResult> observer : singleEpisodeObservers) {
                            observer.onResult(result);
                        }
                        // A single-episode job delivers once, so the list is emptied after every
                        // delivery, including a null one.
                        singleEpisodeObservers.clear();
                    }
                }
            }
        });
    }
    
    /**
     * Same join-or-replace scheme as the other request methods, keyed only by epgId. Its result is
     * stored as the album detail entry.
     */
    private void requestEpgAlbumInfo(final String epgId, final ResultCallback<AlbumDetailInfo> observer) {
        // This job kind reports progress through isLoading rather than isRunning. A matching,
        // still-loading job just gains another observer.
        if (albumInfoTask != null && albumInfoTask.isLoading() && albumInfoTask.matchesEpgId(epgId)) {
            LogUtils.i("ShareDataManage", "doRequestEpgAlbumInfo epg job is requesting ");
            synchronized (albumInfoObservers) {
                if (albumInfoObservers.contains(observer) == false) {
                    albumInfoObservers.add(observer);
                }
            }
            return;
        }
        if (albumInfoTask != null) {
            LogUtils.i("ShareDataManage", "doRequestEpgAlbumInfo epg job release ");
            albumInfoTask.clearObserver();
            albumInfoTask = null;
        }
        synchronized (albumInfoObservers) {
            albumInfoObservers.clear();
            if (observer != null) {
                albumInfoObservers.add(observer);
            }
        }
        // Album info and video info use the same job class but separate fields. A request of one
        // kind therefore never joins or cancels a job of the other.
        albumInfoTask = new EpgInfoJob(epgId);
        albumInfoTask.execute(new ResultCallback<AlbumDetailInfo>() {
            @Override
            public void onResult(AlbumDetailInfo data) {
                LogUtils.i("ShareDataManage", "doRequestEpgAlbumInfo data = ", data);
                LogUtils.i("ShareDataManage", "doRequestEpgAlbumInfo observer size = ", albumInfoObservers.size());
                // Album info is cached with putDetail, while video info further down uses
                // putPreview. The two kinds stay under separate cache entries even for the same
                // epgId.
                if (data != null) {
                    cache.putDetail(epgId, data);
                }
                synchronized (albumInfoObservers) {
                    if (albumInfoObservers.size() > 0) {
                        for (ResultCallback<AlbumDetailInfo> observer : albumInfoObservers) {
                            observer.onResult(data);
                        }
                        // Every observer receives exactly one result and is then removed, whether
                        // the data was null or not.
                        albumInfoObservers.clear();
                    }
                }
            }
        });
    }

    /**
     * Mirrors requestEpgAlbumInfo, but uses the video job, the video observer list and the preview
     * cache entry.
     */
    private void requestEpgVideoInfo(final String epgId, final ResultCallback<AlbumDetailInfo> observer) {
        if (videoInfoTask != null && videoInfoTask.isLoading() && videoInfoTask.matchesEpgId(epgId)) {
            LogUtils.i("ShareDataManage", "deRequestEpgVideoInfo is requesting");
            synchronized (videoInfoObservers) {
                if (videoInfoObservers.contains(observer) == false) {
                    videoInfoObservers.add(observer);
                }
            }
            return;
        }
        if (videoInfoTask != null) {
            LogUtils.i("ShareDataManage", "deRequestEpgVideoInfo release");
            videoInfoTask.clearObserver();
            videoInfoTask = null;
        }
        synchronized (videoInfoObservers) {
            videoInfoObservers.clear();
            if (observer != null) {
                videoInfoObservers.add(observer);
            }
        }
        videoInfoTask = new EpgInfoJob(epgId);
        videoInfoTask.execute(new ResultCallback<AlbumDetailInfo>() {
            @Override
            public void onResult(AlbumDetailInfo data) {
                LogUtils.i("ShareDataManage", "deRequestEpgVideoInfo onChange data = ", data);
                LogUtils.i("ShareDataManage", "deRequestEpgVideoInfo onChange observer size = ", videoInfoObservers.size());
                if (data != null) {
                    // Only non-null data is cached, so a failed load leaves the previous preview
                    // entry in place.
                    cache.putPreview(epgId, data);
                }
                synchronized (videoInfoObservers) {
                    if (videoInfoObservers.size() > 0) {
                        for(ResultCallback<AlbumDetailInfo> observer : videoInfoObservers) {
                            observer.onResult(data);
                        }
                        videoInfoObservers.clear();
                    }
                }
            }
        });
    }

    /**
     * 单条剧集视频信息
     */
    @Override
    public synchronized void getSingleEpisodeList(String albumId, String channelId, String episodeId, boolean useCache,
                                        ResultCallback<AlbumInfoResult> observer) {
        // The login state is read on every call and becomes part of both the cache key and the job
        // match. Logging in or out therefore forces a new lookup.
        boolean isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(ResourceUtil.getContext());
        // getInfo takes no key, so it is read only right after hasInfo has matched these same four
        // values. A hit answers synchronously, on the caller's thread, before this method returns.
        if (useCache && cache.hasInfo(albumId, channelId, episodeId, isLogin)) {
            LogUtils.i("ShareDataManage", "getSingleEpisodeList use cache");
            observer.onResult(cache.getInfo());
        } else {
            requestSingleEpisodeList(albumId, channelId, episodeId, isLogin, observer);
        }
    }
    
    /**
     * 剧集列表信息
     */
    @Override
    public synchronized void getEpisodeList(String channelId, boolean useCache,
            boolean isPaging, ResultCallback<EpisodeListEntity> observer) {
        // Only a complete episode list counts as a cache hit. A partial paged result always leads
        // to a request, which can then replay that partial result to the caller.
        if (useCache && cache.hasCompleteEpisodes(channelId)) {
            LogUtils.i("ShareDataManage", "getEpisodeList use cache");
            if (observer != null) {
                // A null observer is allowed here: the cache hit is simply not delivered. The
                // request path also skips registering a null observer.
                observer.onResult(cache.getEpisodes());
            }
        } else {
            requestEpisodeList(channelId, isPaging, observer);
        }
    }
    
    /**
     * Returns the album detail for an epgId, from the cache when useCache is set and an entry
     * exists, otherwise from requestEpgAlbumInfo. The method is synchronized like the other
     * getters, so the check and the request cannot interleave with another call.
     */
    public synchronized void getEpgAlbumInfo(String epgId, boolean useCache, ResultCallback<AlbumDetailInfo> observer) {
        if (useCache && cache.hasDetail(epgId)) {
            LogUtils.i("ShareDataManage", "getEpgAlbumInfo use cache ");
            observer.onResult(cache.getDetail());
        } else {
            requestEpgAlbumInfo(epgId, observer);
        }
    }
    
    /**
     * Returns video preview data for an epgId, using the preview cache entry and
     * requestEpgVideoInfo in the same way getEpgAlbumInfo uses the detail entry.
     */
    public synchronized void getEpgVideoInfo(String epgId, boolean useCache, ResultCallback<AlbumDetailInfo> observer) {
        if (useCache && cache.hasPreview(epgId)) {
            LogUtils.i("ShareDataManage", "use epgVideo cache ");
            observer.onResult(cache.getPreview());
        } else {
            requestEpgVideoInfo(epgId, observer);
        }
    }
}
