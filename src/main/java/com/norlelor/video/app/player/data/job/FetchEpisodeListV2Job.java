/*
 * Loads an album's full episode list page by page and turns it into playlist tree nodes. load
 * collects pages from the DetailDataLoader when one is given, and otherwise from an
 * EpisodeListTask. Once the page marked last arrives, parseResult builds the nodes and hands them
 * to the JobRunnable. Each entry becomes either a single episode node, or an episode node with its
 * forecast as a child. includeForecast is passed through to whichever source is used.
 */
package com.norlelor.video.app.player.data.job;

import android.util.Pair;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.player.data.job2.BaseTreeJob;
import com.norlelor.video.app.player.data.job2.JobRunnable;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.data.task.EpisodeListTask;
import com.norlelor.video.app.player.data.tree.core.TreeNode;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBuilder;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.data.DetailDataLoader;
import com.norlelor.video.lib.share.detail.data.entity.EpisodeListEntity;
import com.norlelor.video.lib.share.detail.data.callback.ResultCallback;
import com.norlelor.video.lib.share.detail.data.response.EpisodeListData;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoCreator;
import com.norlelor.video.lib.framework.job.JobCallback;

import java.util.ArrayList;
import java.util.List;

public class FetchEpisodeListV2Job extends BaseTreeJob
{
	private final boolean includeForecast;
	private final IVideoCreator videoCreator;
	/**
	 * When this is null, load falls back to EpisodeListTask built from the video's album.
	 */
	private final DetailDataLoader dataManager;

	public FetchEpisodeListV2Job(VideoNodeBase videoNode, IVideo video, boolean includeForecast, IVideoCreator videoCreator, DetailDataLoader dataManager)
	{
		super(videoNode, video);
		this.includeForecast = includeForecast;
		this.videoCreator = videoCreator;
		this.dataManager = dataManager;
	}

	/**
	 * The album is built from the EPG entry against the job's video, then wrapped as a video
	 * tagged with the given source.
	 */
	private IVideo createVideo(EPGData epgData, VideoSource source) {
		Album album = VideoUtils.buildAlbumFromEpg(epgData, getVideo());
		IVideo video = this.videoCreator.createVideo(album);
		video.setVideoSource(source);
		return video;
	}

	// first: the episode to show, second: its forecast, if any
	private Pair<EPGData, EPGData> pickEpgBean(EpisodeListData.EpgBean epgBean) {
		// Picks in order of priority: a custom entry alone, else the main entry with its forecast
		// (possibly null), else the forecast alone. For example, main plus forecast gives (main,
		// forecast) and a parent with a child, while forecast only gives (forecast, null) and a
		// plain node.
		if (epgBean.getCustom() != null)
		{
			return new Pair<>( epgBean.getCustom(), null);
		}

		if (epgBean.getMain() != null)
		{
			return new Pair<>( epgBean.getMain(), epgBean.getForecast());
		}

		return new Pair<>( epgBean.getForecast(), null);
	}

	/**
	 * Returns null only for null input; an empty list of beans yields an empty node list.
	 */
	private List<VideoNodeBase> parseResult(List<EpisodeListData.EpgBean> epgBeanList)
	{
		if (epgBeanList == null) {
			LogUtils.w("Player/Lib/Data/FetchEpisodeListV2Job", "parseResult is null");
			return null;
		}
		LogUtils.d("Player/Lib/Data/FetchEpisodeListV2Job", new Object[] { "parseResult ", epgBeanList });

		List list = new ArrayList();
		VideoNodeBuilder nodeBuilder;

		for (EpisodeListData.EpgBean episodeBean : epgBeanList)
		{
			Pair pair = pickEpgBean(episodeBean);
			// With a paired forecast, the episode node is a playlist that does not auto-expand,
			// records the forecast's tvQid, and takes the forecast node as its only child.
			if (pair.second != null)
			{
				IVideo episodeVideo = createVideo((EPGData)pair.first, VideoSource.EPISODE);
				episodeVideo.setForecastTvId(String.valueOf(((EPGData)pair.second).getTvQid()));

				nodeBuilder = new VideoNodeBuilder();
				nodeBuilder.withPlaylist(true);
				nodeBuilder.withAutoExpand(false);
				nodeBuilder.withVideo(episodeVideo);
				nodeBuilder.withSource(VideoSource.EPISODE);
				TreeNode episodeNode = nodeBuilder.build();

				VideoNodeBuilder nodeBuilderForecast = new VideoNodeBuilder();
				IVideo forecastVideo = createVideo((EPGData)pair.second, VideoSource.FORECAST);
				nodeBuilderForecast.withVideo(forecastVideo);
				nodeBuilderForecast.withSource(VideoSource.FORECAST);
				episodeNode.addNode(nodeBuilderForecast.build());

				list.add(episodeNode);
			}
			else
			{
				// An entry without a forecast becomes a single EPISODE node with no playlist or
				// expand settings.
				nodeBuilder = new VideoNodeBuilder();
				nodeBuilder.withVideo(createVideo((EPGData)pair.first, VideoSource.EPISODE));
				nodeBuilder.withSource(VideoSource.EPISODE);
				list.add(nodeBuilder.build());
			}
		}
		return list;
	}

	@Override
	public void load(JobCallback callback, final JobRunnable runnable) {
		IVideo video = getVideo();
		LogUtils.d("Player/Lib/Data/FetchEpisodeListV2Job", new Object[] { "onRun tvCount = ", Integer.valueOf(video.getTvCount()) });
		// Gathers beans across page callbacks for this one load; it is final so the anonymous
		// callbacks can append to it.
		final List epgBeans = new ArrayList();
		if (this.dataManager != null)
		{
			this.dataManager.getEpisodeList(video.getAlbumId(), this.includeForecast, false, new ResultCallback<EpisodeListEntity>() {
				@Override
				public void onResult(EpisodeListEntity entity) {
					LogUtils.i("Player/Lib/Data/FetchEpisodeListV2Job", new Object[] { "IShareDataManage.getEpisodeList onChange data=", entity });
					// A null entity ends the load with an error, and any pages gathered so far are
					// dropped.
					if (entity == null) {
						runnable.onError(null);
						return;
					}

					List<EpisodeListData.EpgBean> pageEpisodeList = entity.episodes;
					if (pageEpisodeList != null)
					{
						epgBeans.addAll(pageEpisodeList);
					}

					LogUtils.d("Player/Lib/Data/FetchEpisodeListV2Job", new Object[] { "IShareDataManage.getEpisodeList onChange epgBeanList size=", Integer.valueOf(epgBeans.size()), ", isLast=", Boolean.valueOf(entity.complete) });
					// Only the page marked complete triggers parsing, so onLoaded fires once with
					// every page gathered in order.
					if (entity.complete)
						runnable.onLoaded(FetchEpisodeListV2Job.this.parseResult(epgBeans));
				}
			});
		}
		else
		{
			EpisodeListTask episodeListTask = new EpisodeListTask(video.getAlbum());
			// The fallback path follows the same rule of adding each page and parsing only when
			// isLast is set; totalCount is not used.
			episodeListTask.fetchEpisodes(-1, this.includeForecast, new EpisodeListTask.EpisodeListTaskListener() {
				@Override
				public void onLoaded(List<EpisodeListData.EpgBean> epgBeanList, int totalCount, boolean isLast) {
					if (epgBeanList != null) {
						epgBeans.addAll(epgBeanList);
					}
					if (isLast)
						runnable.onLoaded(FetchEpisodeListV2Job.this.parseResult(epgBeans));
				}
			});
		}
	}
}
