/*
 * Fetches full album info for the video's tvId through the shared FetchAlbumInfoTask and merges it
 * into the job's video. onRun stores the job callback in a field, registers albumCallback under
 * this job's hash code, and starts the load under that same key. The listener then ends the job
 * with success or one of two kinds of failure. The field must be set before startLoad, because the
 * listener reads it when the result arrives.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.app.player.data.task.FetchAlbumInfoTask;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobError;

public class FetchAlbumInfoJob extends BaseJob
{
	private JobCallback jobCallback;
	/**
	 * One listener per job instance, registered again on each run.
	 */
	FetchAlbumInfoTask.AlbumInfoListener albumCallback = new FetchAlbumInfoTask.AlbumInfoListener()
	{
		@Override
		public void onFailed(ApiException exception) {
			LogUtils.d("Player/data/FetchAlbumInfoJob", "onFailed");
			String expECode = FetchAlbumInfoJob.this.getData().getTvId();
			String expMsg = exception.getException().getMessage();
			// API failures carry the exception code and message plus a detail string naming the
			// tvId.
			FetchAlbumInfoJob.this.notifyJobFail(FetchAlbumInfoJob.this.jobCallback, new JobError(exception.getCode(), exception.getException().getMessage(), "api:albumInfo, tvId:" + expECode + ", expMsg:" + expMsg, "TVApi.albumInfo", null));
		}

		@Override
		public void onSuccess(Album album)
		{
			LogUtils.d("Player/data/FetchAlbumInfoJob", "onSuccess");
			// qpId is written onto the existing album object first, then copyFrom merges the rest
			// of the fetched album into the video.
			FetchAlbumInfoJob.this.getData().getAlbum().qpId = album.qpId;
			FetchAlbumInfoJob.this.getData().copyFrom(album);
			FetchAlbumInfoJob.this.notifyJobSuccess(FetchAlbumInfoJob.this.jobCallback);
		}

		@Override
		public void onFailed(String reason) {
			LogUtils.d("Player/data/FetchAlbumInfoJob", "onFailed:" + reason);
			// This failure form has only a reason string and no API code.
			FetchAlbumInfoJob.this.notifyJobFail(FetchAlbumInfoJob.this.jobCallback, new JobError(reason));
		}
	};

	public FetchAlbumInfoJob(IVideo video, JobContext context)
	{
		super("Player/data/FetchAlbumInfoJob", video, context);
	}

	@Override
	public void onRun(JobCallback callback)
	{
		LogUtils.d("Player/data/FetchAlbumInfoJob", "onRun() video.tvId=" + getData().getTvId() + getData().getAlbumName() + "tvname = " + getData().getTvName());
		this.jobCallback = callback;
		IVideo video = getData();
		FetchAlbumInfoTask albumInfoTask = FetchAlbumInfoTask.getInstance();
		albumInfoTask.setListener(this.albumCallback, hashCode());
		albumInfoTask.startLoad(video.getTvId(), hashCode());
	}
}
