/*
 * Builds trailer playlist nodes for the parent node's video. TrailerTask returns a full list of
 * albums for the video's album, and each album becomes a node whose video and node source are both
 * TRAILER. The list comes from a direct call in load, and the result goes to the runnable's
 * onLoaded, with null when no albums came back. The listener set on the task only logs the task's
 * outcome.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.app.player.data.job2.BaseTreeJob;
import com.norlelor.video.app.player.data.job2.JobRunnable;
import com.norlelor.video.app.player.data.task.TrailerTask;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;
import com.norlelor.video.app.player.data.tree.node.VideoTreeNode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoCreator;
import com.norlelor.video.lib.framework.job.JobCallback;

import java.util.ArrayList;
import java.util.List;

public class FetchTrailerPlaylistJob extends BaseTreeJob {
    private final IVideoCreator videoCreator;
    private TrailerTask.TrailerTaskListener trailerTaskListener = new TrailerTask.TrailerTaskListener() {
        @Override
        public void onFailed(ApiException error) {
            LogUtils.e("Player/Lib/Data/FetchTrailerPlaylistJob", "IFetchTrailerTaskListener onFailed!");
        }

        @Override
        public void onSuccess(List<Album> list) {
            LogUtils.d("Player/Lib/Data/FetchTrailerPlaylistJob", "IFetchTrailerTaskListener onSuccess!");
        }
    };

    public FetchTrailerPlaylistJob(VideoNodeBase parentNode, IVideoCreator videoCreator) {
        // The job's video is taken from the parent node itself.
        super(parentNode, parentNode.getVideo());
        this.videoCreator = videoCreator;
    }

    @Override
    public void load(JobCallback jobCallback, JobRunnable runnable) {
        IVideo video = getVideo();
        TrailerTask trailerTask = new TrailerTask(video.getAlbum());
        trailerTask.setCallback(this.trailerTaskListener);
        // getFullEpisodeList must return a list, possibly empty, because its size is read directly
        // below.
        List<Album> albums = trailerTask.getFullEpisodeList();
        LogUtils.d("Player/Lib/Data/FetchTrailerPlaylistJob", "getData():", video, ",fetch list size = ", Integer.valueOf(albums.size()));
        if (albums.size() > 0) {
            List<VideoNodeBase> nodes = new ArrayList();
            for (Album album : albums) {
                IVideo trailerVideo = this.videoCreator.createVideo(album);
                trailerVideo.setVideoSource(VideoSource.TRAILER);
                nodes.add(new VideoTreeNode(trailerVideo, VideoSource.TRAILER));
            }
            runnable.onLoaded(nodes);
            return;
        }
        // An empty list is reported as loaded with null, not as an error.
        runnable.onLoaded(null);
    }
}
