/*
 * Builds the playlist of related feature films for the job's video, keyed by the album's superId.
 * If the album already has a positive superId, the list is fetched at once; otherwise SuperIdTask
 * looks it up first, and a missing id ends the load with a null list. PlayListCallback handles the
 * playlist response, and may call fetchAlbumInfo to enrich the first album before buildSuperNodes
 * turns the albums into nodes. All results and errors go to the JobRunnable; the JobCallback is
 * not used here.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.video.app.player.data.job2.BaseTreeJob;
import com.norlelor.video.app.player.data.job2.JobRunnable;
import com.norlelor.video.app.player.data.task.FetchAlbumInfoTask;
import com.norlelor.video.app.player.data.task.SuperIdTask;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;
import com.norlelor.video.app.player.data.tree.node.VideoTreeNode;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.utils.PlayerUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoCreator;
import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;
import com.norlelor.video.lib.framework.job.JobCallback;

import java.util.ArrayList;
import java.util.List;

public class FetchSuperPlaylistJob extends BaseTreeJob {
    private final IVideoCreator videoCreator;

    public FetchSuperPlaylistJob(VideoNodeBase parentNode, IVideo video, IVideoCreator videoCreator) {
        super(parentNode, video);
        this.videoCreator = videoCreator;
    }

    @Override
    public void load(JobCallback jobCallback, JobRunnable runnable) {
        long superId = getVideo().getAlbum().superId;
        // A positive id skips the lookup; zero or below means the id has to be fetched first.
        if (superId > 0) {
            fetchSuperList(runnable, superId);
            return;
        }
        SuperIdTask fetchSuperIdTask = new SuperIdTask(getVideo().getAlbum());
        final JobRunnable jobRunnable = runnable;
        fetchSuperIdTask.setCallback(new SuperIdTask.SuperIdTaskListener() {
            @Override
            public void onFailed(ApiException e) {
                LogUtils.d("Player/Lib/Data/FetchSuperPlaylistJob", ">> FetchSuperIdTask TaskListener onFailed, e=", e);
                // A failed lookup is reported as an error with no cause attached.
                jobRunnable.onError(null);
            }

            @Override
            public void onSuccess() {
                // Read again after the task succeeds; a value that is still zero or below ends the
                // load with null rather than an error.
                long superId = FetchSuperPlaylistJob.this.getVideo().getAlbum().superId;
                LogUtils.d("Player/Lib/Data/FetchSuperPlaylistJob", "FetchSuperIdTask onSuccess superId = ", Long.valueOf(superId));
                if (superId > 0) {
                    FetchSuperPlaylistJob.this.fetchSuperList(jobRunnable, superId);
                } else {
                    jobRunnable.onLoaded(null);
                }
            }
        });
        // The listener is set first, so it is already in place when the lookup reports back.
        fetchSuperIdTask.fetchSuperId();
    }

    private void fetchSuperList(JobRunnable runnable, long superId) {
        LogUtils.d("Player/Lib/Data/FetchSuperPlaylistJob", ">>fetchSuperList");
        // Blocking call that sends the superId as text with fixed string arguments; the response
        // goes to a new PlayListCallback bound to this job and runnable.
        ITVApi.playListApi().callSync(new PlayListCallback(this, runnable), String.valueOf(superId), "0", "60", "");
    }

    /**
     * Returns null for a null or empty list, so callers get null rather than an empty node list.
     * Each node is marked to reset the playlist, and its video source stays UNKNOWN while the node
     * itself is tagged SUPER.
     */
    final List<VideoNodeBase> buildSuperNodes(List<Album> albums) {
        if (albums == null || albums.size() <= 0) {
            return null;
        }
        List<VideoNodeBase> superList = new ArrayList();
        for (Album item : albums) {
            IVideo video = this.videoCreator.createVideo(item);
            video.setVideoSource(VideoSource.UNKNOWN);
            VideoTreeNode node = new VideoTreeNode(video, VideoSource.SUPER);
            node.setResetPlaylist(true);
            superList.add(node);
        }
        return superList;
    }

    /**
     * Whatever the outcome, the callback gets the same album object, filled with fetched info only
     * on success; both kinds of failure pass it back as it was.
     */
    final void fetchAlbumInfo(final Album album, final ValueCallback<Album> callback) {
        LogUtils.d("Player/Lib/Data/FetchSuperPlaylistJob", ">>doSyncFetchAlbumInfo");
        // The task is a shared instance, and this job's hashCode keys both the listener and the
        // load, so the two calls must use the same value.
        FetchAlbumInfoTask fetchAlbumInfoTask = FetchAlbumInfoTask.getInstance();
        fetchAlbumInfoTask.setListener(new FetchAlbumInfoTask.AlbumInfoListener() {
            @Override
            public void onSuccess(Album albumInfo) {
                LogUtils.d("Player/Lib/Data/FetchSuperPlaylistJob", "doSyncFetchAlbumInfo onSuccess() fetch album=", PlayerUtils2.albumToString(album));
                VideoUtils.copyAlbumInfo(album, albumInfo);
                callback.accept(album);
            }

            @Override
            public void onFailed(ApiException e) {
                LogUtils.d("Player/Lib/Data/FetchSuperPlaylistJob", "doSyncFetchAlbumInfo onFailed() ");
                callback.accept(album);
            }

            @Override
            public void onFailed(String ucode) {
                LogUtils.d("Player/Lib/Data/FetchSuperPlaylistJob", "doSyncFetchAlbumInfo onFailed() ");
                callback.accept(album);
            }
        }, hashCode());
        fetchAlbumInfoTask.startLoad(album.tvQid, hashCode());
    }
}
