/*
 * Takes a screenshot for a recognition request through the supplied fetcher, or through
 * DefaultScreenshotDataSource when none is given, and keeps the result as the job's data. The
 * constructor writes the type onto the request object, and that type later sets the result's
 * position: 0 for type 0, otherwise the request's millis. getData and the callback synchronize on
 * the job, and getData returns a status-3 placeholder until a result is stored.
 */
package com.norlelor.video.player.feature.airecognize.data.guide;

import android.graphics.Bitmap;

import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobCallback;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeDataFetcher;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultInfo;
import com.norlelor.video.player.feature.airecognize.data.RequestResult;
import com.norlelor.video.player.feature.airecognize.data.ResultCallback;
import com.norlelor.video.player.feature.airecognize.data.source.DefaultScreenshotDataSource;

public class ScreenshotRequestJob extends BaseDetailJobWithId<RequestResult<Bitmap>> {

    private RecognizeResultInfo request;
    private AIRecognizeDataFetcher<Bitmap> provider;
    private RequestResult<Bitmap> data;

    public ScreenshotRequestJob(int type, RecognizeResultInfo request, AIRecognizeDataFetcher<Bitmap> provider) {
        super("AIRecognizeScreenshotJob", null);
        this.request = request;
        this.provider = provider;
        // The caller's request object is modified here, so its type changes for anyone else
        // holding it.
        this.request.setType(type);
    }

    @Override
    public synchronized RequestResult<Bitmap> getData() {
        if (data == null) {
            data = new RequestResult<>();
            data.setStatus(3);
        }
        return data;
    }

    @Override
    public void onRun(final JobCallback callback) {
        LogUtils.i("AIRecognizeScreenshotJob", "start request");
        AIRecognizeDataFetcher<Bitmap> source;
        if (provider != null) {
            source = provider;
        } else {
            source = new DefaultScreenshotDataSource();
        }
        source.load(request, new ResultCallback<Bitmap>() {
            @Override
            public void onResult(RequestResult<Bitmap> data) {
                if (callback.isCancelled()) {
                    return;
                }

                synchronized (ScreenshotRequestJob.this) {
                    ScreenshotRequestJob.this.data = data;

                    // The result is used without a null check, unlike in RecognizeRequestJob, so
                    // the source must deliver a non-null result.
                    if (request.getType() == 0) {
                        ScreenshotRequestJob.this.data.setPosition(0L);
                    } else {
                        ScreenshotRequestJob.this.data.setPosition(request.getMillis());
                    }
                }
                notifyJobSuccess(callback);
            }
        });
    }
}
