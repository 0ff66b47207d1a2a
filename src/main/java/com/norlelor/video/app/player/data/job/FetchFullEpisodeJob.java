/*
 * Builds the full episode list for a video and hands it to the job listener as albums. onRun looks
 * up a FetchEpisodeListTask for the video's album and episode count, then asks it for the episode
 * list, passing the full-fetch flag from the constructor and whether the signed-in account is VIP.
 * handleEpisodes turns each EPGData into an Album against the job's video, stores the list with
 * setAlbums and only then reports success. All the work happens on the thread that calls onRun.
 */
package com.norlelor.video.app.player.data.job;


import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.player.data.job2.BaseEpisodeJob;
import com.norlelor.video.app.player.data.job2.EpisodeJobListener;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.data.task.FetchEpisodeListTask;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.ArrayList;
import java.util.List;

public class FetchFullEpisodeJob extends BaseEpisodeJob {
    private static final String TAG = "Player/Lib/Data/FetchFullEpisodeJob";
    /**
     * Passed unchanged to getFullEpisodeList2 together with the VIP flag to choose which episode
     * list comes back.
     */
    private boolean isFullFetch;

    public FetchFullEpisodeJob(IVideo video, EpisodeJobListener listener, boolean isFullFetch) {
        super(TAG, video, listener);
        this.isFullFetch = isFullFetch;
    }

    private boolean isVipUser() {
        return GetInterfaceTools.getIGalaAccountManager().isVip();
    }

    /**
     * Conversion keeps the task's order, so album i is built from episode i. setAlbums must come
     * before notifyJobSuccess so that a listener reacting to success already sees the albums.
     */
    private void handleEpisodes(JobCallback callback, List<EPGData> episodes) {
        LogUtils.d(TAG, "notifyJobSuccess(), episodes size=", Integer.valueOf(episodes.size()));
        List<Album> albumList = new ArrayList();
        for (EPGData episode : episodes) {
            albumList.add(VideoUtils.buildAlbumFromEpg(episode, getData()));
        }
        setAlbums(albumList);
        notifyJobSuccess(callback);
        LogUtils.d(TAG, "modifyVideoData() done");
    }

    @Override
    public void onRun(JobCallback callback) {
        IVideo video = getData();
        LogUtils.d(TAG, "onRun tvCount = ", Integer.valueOf(video.getTvCount()));
        FetchEpisodeListTask task = FetchEpisodeListTask.getInstance(video.getAlbum(), video.getTvCount());
        LogUtils.d(TAG, "total = ", Integer.valueOf(task.getTotal()));
        // Copies the task's list into a new ArrayList before converting it.
        handleEpisodes(callback, new ArrayList(task.getFullEpisodeList2(this.isFullFetch, isVipUser())));
    }
}
