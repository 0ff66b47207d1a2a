/*
 * Fetches a channel's episode list page by page, issuing each next request from inside the
 * previous callback until a response reports no more. In paged mode the first request asks for 10
 * items and hands them over at once as an incomplete result; later pages of 60 are gathered, and
 * the final result carries only those later pages, marked complete. Without paging, every page is
 * gathered and delivered once, complete. The observer, running flag, page position and gathered
 * list are fields shared across these chained callbacks.
 */
package com.norlelor.video.lib.share.detail.data.job;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.detail.data.entity.EpisodeListEntity;
import com.norlelor.video.lib.share.detail.data.observer.DataObserver;
import com.norlelor.video.lib.share.detail.data.response.EpisodeListData;
import com.norlelor.video.lib.share.detail.data.response.EpisodeListData.EpgBean;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.detailrepo.DetailRepository;
import com.norlelor.video.lib.share.detailrepo.RepositoryFactory;
import com.norlelor.video.lib.share.detailrepo.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取选集数据的Job，支持分页请求。
 */
public class EpisodeJob extends DataJob<EpisodeListEntity> {

    /**
     * Read once in the constructor and sent with every page request of this job.
     */
    private String authCookie;

    private DataObserver<EpisodeListEntity> observer;

    /**
     * Chooses between a small first page delivered early and a single delivery at the end.
     */
    private boolean usePage;

    private String channelId;

    private boolean running = false;

    /**
     * Gathered pages; in paged mode the first page is never added, since it was delivered on its
     * own.
     */
    private List<EpgBean> episodes;

    /**
     * Starts at 0 and is then replaced by the position each response returns, not incremented
     * locally.
     */
    private int pageIndex;

    private int pageSize = 60;

    public EpisodeJob(String channelId, boolean usePage) {
        this.channelId = channelId;
        this.pageIndex = 0;
        this.usePage = usePage;
        this.authCookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        this.episodes = new ArrayList<EpgBean>();
    }

    /**
     * 拉取剧集
     */
    private void requestPage(final DataObserver<EpisodeListEntity> observer) {
        // Reassigning here keeps a cleared observer cleared on later pages, since the chain passes
        // the field back in.
        LogUtils.d("REpisodeJob", "doRequest pos=", pageIndex, " used page = ", usePage);
        this.observer = observer;

        DetailRepository repository = RepositoryFactory.getRepository();
        running = true;

        // Page size is 10 only for the first request in paged mode and 60 otherwise; the two
        // trailing numbers are passed as given.
        repository.getEpisodes(channelId, pageIndex, usePage && pageIndex == 0 ? 10 : pageSize,
                authCookie, 1, 0, new ResultCallback<EpisodeListData>() {
                    @Override
                    public void onResult(EpisodeListData res) {
                        // A null response ends the chain: running goes false and the observer gets
                        // null, dropping any pages gathered so far.
                        if (res == null) {
                            LogUtils.w("REpisodeJob", "onResult return null");
                            running = false;
                            DataObserver<EpisodeListEntity> current = EpisodeJob.this.observer;
                            if (current != null) {
                                current.onResult(null);
                            }
                            return;
                        }

                        boolean hasMore = res.isHasMore();
                        int total = res.getTotal();

                        LogUtils.i("REpisodeJob", "onResult total=", total, ", pos=", pageIndex, ", hasMore=", hasMore);
                        if (res.getEpg() != null) {
                            // Null episodes are skipped. Each kept episode is changed in place:
                            // its custom, main and forecast parts get the response's channel id,
                            // channel name and album name, and main and forecast also have
                            // contentSubType set to null.
                            List<EpgBean> tmpEps = new ArrayList<EpgBean>();
                            for (EpgBean episode : res.getEpg()) {
                                if (episode == null) {
                                    continue;
                                }
                                //复制数据
                                if (episode.getCustom() != null) {
                                    episode.getCustom().chnId = res.getChnId();
                                    episode.getCustom().chnName = res.getChnName();
                                    episode.getCustom().albumName = res.getAlbumName();
                                }
                                if (episode.getMain() != null) {
                                    episode.getMain().contentSubType = null;
                                    episode.getMain().chnId = res.getChnId();
                                    episode.getMain().chnName = res.getChnName();
                                    episode.getMain().albumName = res.getAlbumName();
                                }
                                if (episode.getForecast() != null) {
                                    episode.getForecast().contentSubType = null;
                                    episode.getForecast().chnId = res.getChnId();
                                    episode.getForecast().chnName = res.getChnName();
                                    episode.getForecast().albumName = res.getAlbumName();
                                }
                                tmpEps.add(episode);
                            }
                            // Non-paged mode gathers every page; paged mode gathers from the
                            // second page on.
                            if (!usePage) {
                                episodes.addAll(tmpEps);
                            } else if (pageIndex > 0) {
                                episodes.addAll(tmpEps);
                            }
                            if (hasMore) {
                                // Early delivery happens only for the first page in paged mode,
                                // and running stays true for the pages still to come.
                                if (pageIndex == 0 && usePage) {
                                    EpisodeListEntity data = new EpisodeListEntity();
                                    data.episodes = tmpEps;
                                    data.complete = false;
                                    data.total = total;

                                    DataObserver<EpisodeListEntity> current = EpisodeJob.this.observer;
                                    if (current != null) {
                                        current.onResult(data);
                                    }
                                }

                                pageIndex = res.getPos();
                                // Once the position reaches 100 or more, this thread sleeps 50 ms
                                // before each further request; any exception from the sleep is
                                // ignored.
                                if (pageIndex >= 100) {
                                    try {
                                        Thread.sleep(50);
                                    } catch (Exception e) {

                                    }
                                }
                                // Clearing the observer stops deliveries but not paging; the chain
                                // keeps requesting until no more remain.
                                requestPage(EpisodeJob.this.observer);
                            } else {
                                // Non-paged end: the whole gathered list is sent as complete.
                                if (!usePage) {
                                    EpisodeListEntity data = new EpisodeListEntity();
                                    data.episodes = episodes;
                                    data.complete = true;
                                    data.total = total;

                                    running = false;
                                    DataObserver<EpisodeListEntity> current = EpisodeJob.this.observer;
                                    if (current != null) {
                                        current.onResult(data);
                                    }
                                } else if (pageIndex == 0) {
                                    //第一次同时是最后一次
                                    EpisodeListEntity data = new EpisodeListEntity();
                                    // The first page was also the last, so episodes is still empty
                                    // and the page itself is sent, complete.
                                    data.episodes = tmpEps;
                                    data.complete = true;
                                    data.total = total;

                                    running = false;
                                    DataObserver<EpisodeListEntity> current = EpisodeJob.this.observer;
                                    if (current != null) {
                                        current.onResult(data);
                                    }
                                } else {
                                    // Paged end after several pages: only the later pages go out.
                                    // For example, with responses of 10, 60 and 60 items, the
                                    // early result had 10 and this one carries 120.
                                    EpisodeListEntity data = new EpisodeListEntity();
                                    // The job's own list is handed over by reference, not
                                    // duplicated.
                                    data.episodes = episodes;
                                    data.complete = true;
                                    data.total = total;

                                    running = false;
                                    DataObserver<EpisodeListEntity> current = EpisodeJob.this.observer;
                                    if (current != null) {
                                        current.onResult(data);
                                    }
                                }
                                // The position is stored even after the last page, though no
                                // further request follows.
                                pageIndex = res.getPos();
                            }
                        } else {
                            // A response without an episode list also ends with null and running
                            // false.
                            LogUtils.w("REpisodeJob", "onResult episode list null");
                            running = false;
                            DataObserver<EpisodeListEntity> current = EpisodeJob.this.observer;
                            if (current != null) {
                                current.onResult(null);
                            }
                        }

                    }
                });

    }

    /**
     * 拉取剧集
     */
    @Override
    public void doRequest(final DataObserver<EpisodeListEntity> observer) {
        requestPage(observer);
    }

    /**
     * Empty ids never match.
     */
    public boolean matchesChannel(String channelId) {
        return !StringUtils.isEmpty(channelId) && channelId.equals(this.channelId);
    }

    public boolean isRunning() {
        return running;
    }

    public void clearObserver() {
        this.observer = null;
    }

}
