/*
 * Loads AI-recommended videos for the current episode and returns them as tree nodes. load packs
 * the episode, channel and album ids into a Bundle and asks the loader context's task queue to
 * fetch. The consumer collects each recommendation's album, and convertAlbums turns the albums
 * into VideoTreeNodes. The JobRunnable receives the node list, or null when no data or no albums
 * came back, or onError when there is no task queue.
 */
package com.norlelor.video.app.player.data.job;

import android.os.Bundle;

import com.norlelor.sdk.player.DataConsumer;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.data.job2.BaseTreeJob;
import com.norlelor.video.app.player.data.job2.JobRunnable;
import com.norlelor.video.app.player.data.loader.LoaderContext;
import com.norlelor.video.app.player.data.task.DataTask;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;
import com.norlelor.video.app.player.data.tree.node.VideoTreeNode;
import com.norlelor.video.app.player.recommend.data.AIRecommendData;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoCreator;
import com.norlelor.video.lib.framework.job.JobCallback;

import java.util.ArrayList;
import java.util.List;

public class FetchAIRecommendVideoJob extends BaseTreeJob
{
	private final LoaderContext taskProvider;
	private final IVideoCreator videoCreator;

	public FetchAIRecommendVideoJob(LoaderContext taskProvider, VideoNodeBase videoNode, IVideo video, IVideoCreator videoCreator)
	{
		super(videoNode, video);
		this.taskProvider = taskProvider;
		this.videoCreator = videoCreator;
	}

	/**
	 * Returns null rather than an empty list for null or empty input, so "no albums" looks the
	 * same to the runnable as a null data response.
	 */
	private List<VideoNodeBase> convertAlbums(List<Album> albums)
	{
		if ((albums != null) && (albums.size() > 0)) {
			List list = new ArrayList();
			for (Album album : albums) {
				IVideo rVideo = this.videoCreator.createVideo(album);
				// The video's own source is set to UNKNOWN, while the node carries INTER_RECOMMEND
				// and is flagged to reset the playlist when chosen.
				rVideo.setVideoSource(VideoSource.UNKNOWN);
				VideoTreeNode rNode = new VideoTreeNode(rVideo, VideoSource.INTER_RECOMMEND);
				rNode.setResetPlaylist(true);
				list.add(rNode);
			}
			return list;
		}
		return null;
	}

	@Override
	public void load(JobCallback callback, final JobRunnable runnable)
	{
		DataTask dataTask = this.taskProvider.getTaskQueue();
		Bundle params = new Bundle();
		params.putString("episodeId", getVideo().getTvId());
		// Channel and album ids are numeric, so they are turned into strings to fit the Bundle's
		// string parameters.
		params.putString("channelId", String.valueOf(getVideo().getChannelId()));
		params.putString("albumId", String.valueOf(getVideo().getAlbumId()));

		if (dataTask != null)
		{
			dataTask.fetch(params, new DataConsumer<AIRecommendData>()
			{
				@Override
				public void acceptData(AIRecommendData data) {
					if (data != null) {
						List list = new ArrayList();
						// Each recommendation contributes its feature video's album, keeping the
						// server's order.
						for (AIRecommendData.RecommendVideo recommendVideo : data.recommendVideos) {
							list.add(recommendVideo.mFeatureVideo.getAlbum());
						}
						LogUtils.i("Player/Lib/Data/FetchAIRecommendVideoJob", new Object[] { "acceptData() albums size=", Integer.valueOf(ListUtils.getCount(list)) });
						runnable.onLoaded(FetchAIRecommendVideoJob.this.convertAlbums(list));
					} else {
						runnable.onLoaded(null);
					}
				}
			});
		} else {
			LogUtils.e("Player/Lib/Data/FetchAIRecommendVideoJob", "onRun() FetchAIRecommendVideoJob is null");
			// The runnable gets an error with no payload when the loader context has no task
			// queue.
			runnable.onError(null);
		}
	}
}
