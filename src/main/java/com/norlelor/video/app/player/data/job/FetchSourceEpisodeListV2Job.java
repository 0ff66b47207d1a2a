/*
 * Loads an album's episode list and turns each episode into a child tree node for the given parent
 * node. When a DetailDataLoader is supplied, its callback may fire several times with partial
 * pages, which are collected in a shared list; otherwise an EpisodeListTask fetches the episodes
 * directly. Either way, partial results go to the runnable's onUpdated and the final list goes to
 * onLoaded. parseEpisodes builds trailer nodes for prevue channels and plain video nodes for all
 * others. Each episode's video is created from its EPG data merged with the job's video.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.player.data.job2.BaseTreeJob;
import com.norlelor.video.app.player.data.job2.JobRunnable;
import com.norlelor.video.app.player.data.tree.NodeExpandType;
import com.norlelor.video.app.player.data.tree.node.TrailerNode;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;
import com.norlelor.video.app.player.data.tree.node.VideoTreeNode;
import com.norlelor.video.app.player.data.task.EpisodeListTask;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.data.DetailDataLoader;
import com.norlelor.video.lib.share.detail.data.callback.ResultCallback;
import com.norlelor.video.lib.share.detail.data.entity.EpisodeListEntity;
import com.norlelor.video.lib.share.detail.data.response.EpisodeListData.EpgBean;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoCreator;
import com.norlelor.video.lib.framework.job.JobCallback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FetchSourceEpisodeListV2Job extends BaseTreeJob {
    /**
     * Passed to the loader or the task to request the list in reverse order.
     */
    private final boolean reverse;
    private final VideoNodeBase parentNode;
    private final IVideoCreator videoCreator;
    /**
     * When null, the EpisodeListTask path is used instead.
     */
    private final DetailDataLoader shareDataManager;

    public FetchSourceEpisodeListV2Job(VideoNodeBase parentNode, IVideo video, boolean reverse, IVideoCreator videoCreator, DetailDataLoader shareDataManager) {
        super(parentNode, video);
        this.reverse = reverse;
        this.parentNode = parentNode;
        this.videoCreator = videoCreator;
        this.shareDataManager = shareDataManager;
    }

    @Override
    public void load(final JobCallback jobCallback, final JobRunnable runnable) {
        final IVideo video = getVideo();
        LogUtils.d("Player/Lib/Data/FetchSourceEpisodeListV2Job", "onRun tvCount = ", Integer.valueOf(video.getTvCount()));
        // isFirst and epgBeanList outlive a single callback and keep state between the loader's
        // repeated calls.
        final AtomicBoolean isFirst = new AtomicBoolean(true);
        final List<EpgBean> epgBeanList = new ArrayList();
        if (this.shareDataManager != null) {
            this.shareDataManager.getEpisodeList(video.getAlbumId(), this.reverse, true, new ResultCallback<EpisodeListEntity>() {
                @Override
                public void onResult(EpisodeListEntity entity) {
                    LogUtils.i("Player/Lib/Data/FetchSourceEpisodeListV2Job", "IShareDataManage.getEpisodeList data=", entity);
                    // A null entity ends the load with an error, and nothing gathered so far is
                    // delivered.
                    if (entity == null) {
                        runnable.onError(null);
                        return;
                    }
                    if (entity.episodes != null && entity.episodes.size() > 0) {
                        // Episodes from each call pile up; because the list is cleared once the
                        // first partial page is sent, the complete result holds only the pages
                        // received after that one.
                        epgBeanList.addAll(entity.episodes);
                    }
                    LogUtils.d("Player/Lib/Data/FetchSourceEpisodeListV2Job", "IShareDataManage.getEpisodeList onChange epgBeanList size=", Integer.valueOf(epgBeanList.size()));
                    // the first partial page is delivered once; later pages wait for the complete list
                    if (entity.complete) {
                        runnable.onLoaded(FetchSourceEpisodeListV2Job.this.parseEpisodes(epgBeanList));
                    } else if (isFirst.get() && epgBeanList.size() > 0) {
                        List<EpgBean> tempList = new ArrayList(epgBeanList);
                        epgBeanList.clear();
                        isFirst.set(false);
                        runnable.onUpdated(FetchSourceEpisodeListV2Job.this.parseEpisodes(tempList));
                    }
                }
            });
        } else {
            // Each call of the task listener is forwarded as it comes: a complete result goes to
            // onLoaded, anything else to onUpdated.
            new EpisodeListTask(video.getAlbum()).fetchEpisodes(10, this.reverse, new EpisodeListTask.EpisodeListTaskListener() {
                @Override
                public void onLoaded(List<EpgBean> parseResult, int totalCount, boolean isComplete) {
                    LogUtils.d("Player/Lib/Data/FetchSourceEpisodeListV2Job", "onResult first page ", Integer.valueOf(ListUtils.getCount((List) parseResult)));
                    if (isComplete) {
                        runnable.onLoaded(FetchSourceEpisodeListV2Job.this.parseEpisodes(parseResult));
                    } else {
                        runnable.onUpdated(FetchSourceEpisodeListV2Job.this.parseEpisodes(parseResult));
                    }
                }
            });
        }
    }

    /**
     * Returns null for null input; entries without a main EPG record are skipped, and every node
     * built here carries VideoSource.EPISODE.
     */
    private List<VideoNodeBase> parseEpisodes(List<EpgBean> parseResult) {
        if (parseResult == null) {
            LogUtils.w("Player/Lib/Data/FetchSourceEpisodeListV2Job", "parseResult is null");
            return null;
        }
        LogUtils.d("Player/Lib/Data/FetchSourceEpisodeListV2Job", "parseResult ", parseResult);
        boolean isWaitingVideo = DataUtils.isPrevueChannelId(getVideo().getChannelId());
        boolean isFirstTrailer = getVideo().getChannelId() == 6;
        // Read once before the loop; an empty parent lets the first trailer built here be created
        // on its own.
        boolean parentNeedCreate = this.parentNode.getChildCount() == 0;
        List<VideoNodeBase> result = new LinkedList();
        for (EpgBean bean : parseResult) {
            if (bean.getMain() == null) {
                continue;
            } else if (isWaitingVideo) {
                boolean onlyCreateCurrent;
                // Example: for prevue channel 6 with an empty parent and three episodes, the flags
                // are true, false, false; with a parent that already has children, all three are
                // false; any other prevue channel gives true for every node.
                if (!isFirstTrailer || (parentNeedCreate && result.size() == 0)) {
                    onlyCreateCurrent = true;
                } else {
                    onlyCreateCurrent = false;
                }
                result.add(new TrailerNode(createEpisodeVideo(bean.getMain(), VideoSource.EPISODE), VideoSource.EPISODE, NodeExpandType.NEXT_EXPAND, -1, onlyCreateCurrent));
                LogUtils.d("Player/Lib/Data/FetchSourceEpisodeListV2Job", "parseResult autoChild=", Boolean.valueOf(onlyCreateCurrent), " ", DataUtils.albumDetailString(bean.getMain().toAlbum()));
            } else {
                result.add(new VideoTreeNode(createEpisodeVideo(bean.getMain(), VideoSource.EPISODE), VideoSource.EPISODE));
            }
        }
        return result;
    }

    /**
     * The album is built from the EPG data plus the job's video, then wrapped by the creator; the
     * source is set after the video is created.
     */
    private IVideo createEpisodeVideo(EPGData epgData, VideoSource videoSource) {
        Album album = VideoUtils.buildAlbumFromEpg(epgData, getVideo());
        IVideo video = this.videoCreator.createVideo(album);
        video.setVideoSource(videoSource);
        return video;
    }
}
