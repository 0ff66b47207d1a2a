/*
 * Fetches albums related to the video through PlaylistRecommendTask and returns them as tree
 * nodes. load starts the request with a RelatedAlbumCallback. On a response it converts the albums
 * and passes them to runnable.onLoaded. On failure it calls onError with no payload.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.data.job2.BaseTreeJob;
import com.norlelor.video.app.player.data.job2.JobRunnable;
import com.norlelor.video.app.player.data.task.PlaylistRecommendTask;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;
import com.norlelor.video.app.player.data.tree.node.VideoTreeNode;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoCreator;
import com.norlelor.video.lib.framework.job.JobCallback;

import java.util.ArrayList;
import java.util.List;

public class FetchEpisodeRelatedJob extends BaseTreeJob
{
	private final IVideoCreator videoCreator;

	public FetchEpisodeRelatedJob(VideoNodeBase videoNode, IVideo video, IVideoCreator videoCreator)
	{
		super(videoNode, video);
		this.videoCreator = videoCreator;
	}

	/**
	 * Never returns null: a null album list gives an empty node list. Each video and node take the
	 * video source of this job's node, so related items are tagged like their parent.
	 */
	private List<VideoNodeBase> convertAlbums(List<Album> albumList) {
		List relatedList = new ArrayList();
		if (albumList != null) {
			for (Album relatedAlbum : albumList) {
				IVideo relatedVideo = this.videoCreator.createVideo(relatedAlbum);
				relatedVideo.setVideoSource(getNode().getVideoSource());
				relatedList.add(new VideoTreeNode(relatedVideo, getNode().getVideoSource()));
			}
		}
		return relatedList;
	}

	@Override
	public void load(JobCallback callback, JobRunnable runnable) {
		LogUtils.d("Player/Lib/Data/FetchEpisodeRelatedJob", new Object[] { "onRun getData:", getVideo() });
		PlaylistRecommendTask relatedTask = new PlaylistRecommendTask(getVideo());
		relatedTask.fetchPlaylist(1001, false, new RelatedAlbumCallback(runnable));
	}

	/**
	 * Keeps the runnable for the request started in load.
	 */
	private class RelatedAlbumCallback extends HttpCallBack<List<Album>> {
		private final JobRunnable runnable;

		RelatedAlbumCallback(JobRunnable runnable) {
			this.runnable = runnable;
		}

		@Override
		public void onResponse(List<Album> albumList) {
			LogUtils.d("Player/Lib/Data/FetchEpisodeRelatedJob", new Object[] { "onResponse albumList:", Integer.valueOf(ListUtils.getCount(albumList)) });
			this.runnable.onLoaded(FetchEpisodeRelatedJob.this.convertAlbums(albumList));
		}

		@Override
		public void onFailure(ApiException apiException) {
			// The base class handles the failure first, then the error is logged and passed on
			// with no payload.
			super.onFailure(apiException);
			LogUtils.e("Player/Lib/Data/FetchEpisodeRelatedJob", new Object[] { "onFailure apiException=", apiException });
			this.runnable.onError(null);
		}
	}
}
