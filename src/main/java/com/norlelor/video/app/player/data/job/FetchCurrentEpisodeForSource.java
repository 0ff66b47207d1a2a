/*
 * Builds the album list for the episodes around the video's current position within a source.
 * onRun asks the FetchPlaylistBySourceTask for the video's album for its current list, passing the
 * source code, the tvId and whether the account is VIP. notifyTaskSuccess then turns each EPGData
 * into an Album built against this video and stores them with setAlbums before reporting success.
 * The lookup returns directly, so the job ends within onRun and reports only success.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.player.data.job2.BaseEpisodeJob;
import com.norlelor.video.app.player.data.job2.EpisodeJobListener;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.data.task.FetchPlaylistBySourceTask;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.framework.job.JobCallback;

import java.util.ArrayList;
import java.util.List;

public class FetchCurrentEpisodeForSource extends BaseEpisodeJob
{
	public FetchCurrentEpisodeForSource(IVideo video, EpisodeJobListener context)
	{
		super("Player/Lib/Data/FetchCurrentEpisodeForSource", video, context);
	}

	private boolean isVip3() {
		if (GetInterfaceTools.getIGalaAccountManager().isVip()) {
			return true;
		}
		return false;
	}

	/**
	 * Albums keep the order of the episodes returned by the task, and each is built against this
	 * job's video.
	 */
	private void notifyTaskSuccess(JobCallback callback, List<EPGData> episodes) {
		LogUtils.d("Player/Lib/Data/FetchCurrentEpisodeForSource", new Object[] { "notifyTaskSuccess, episode size=", Integer.valueOf(ListUtils2.listSize(episodes)) });
		List<Album> list = new ArrayList<>();
		for (EPGData episode : episodes) {
			list.add(VideoUtils.buildAlbumFromEpg(episode, getData()));
		}
		setAlbums(list);
		notifyJobSuccess(callback);
	}

	@Override
	public void onRun(JobCallback callback) {
		LogUtils.d("Player/Lib/Data/FetchCurrentEpisodeForSource", ">> onRun");
		IVideo video = getData();
		// The VIP flag is read from the account manager at the moment the job runs and passed to
		// the task.
		List episodes = FetchPlaylistBySourceTask.getInstance(video.getAlbumId()).getCurrentList2(video.getSourceCode(), video.getTvId(), isVip3());
		notifyTaskSuccess(callback, episodes);
	}
}
