/*
 * Builds recognition requests from the player's current state, runs one request loader at a time,
 * and forwards screenshot and recognition results to the overlay and the listener. The constructor
 * installs a screenshot requester on the overlay, so the provider must already hold an overlay at
 * that point. Screenshot requests run as jobs, and their results are posted on the main handler. A
 * timeout monitor for each job is posted 9000 ms later and delivers the job's data with status 2.
 */
package com.norlelor.video.player.airecognize;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeDataFetcher;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeDataSource;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultInfo;
import com.norlelor.video.player.feature.airecognize.data.RequestResult;
import com.norlelor.video.player.feature.airecognize.data.guide.JobTimeoutMonitor;
import com.norlelor.video.player.feature.airecognize.data.guide.ScreenshotRequestJob;

import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;
import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.DefaultJobCallback;
import com.norlelor.video.lib.framework.job.JobListener;

import java.util.List;

/**
 * 请求控制类，主要完成开始请求、任务管理和数据回调
 * 
 */
@SuppressLint("LongLogTag")
class RecogController {
    final String tag = "AIRecognizeRecogController@" + Integer.toHexString(this.hashCode());
    private final GuideParamProvider taskCallback;
    private final BitmapRequester screenshotRequester = new ScreenshotRequester(this);

    PlayerInfo dataSource;
    Handler mainHandler;
    private Handler workHandler;
    /**
     * Recognition results go to the overlay first, and then the listener receives the result list.
     */
    private final RecognizeResultListener resultListener = new RecognizeResultListener() {
        @Override
        public void onScreenshotResult(RequestResult<Bitmap> result) {
            RecognizeView overlayController = provider.getOverlayController();
            overlayController.onRecognizeScreenshotReady(result);
        }

        @Override
        public void onRecognizeResult(RequestResult<List<RecognizeResultBean>> result) {
            RecognizeView overlayController = provider.getOverlayController();
            overlayController.onRecognizeResultReady(result);
            callback.onResultsUpdated(result.getData());
        }
    };

    private RecognizeRequestLoader recogTask;
    private boolean active;
    private RecognizeResultInfo lastRequest;
    AIRecognizeProvider provider;
    private final AIRecognizeListener callback;

    /**
     * Registers the screenshot requester on the provider's current overlay right away. workHandler
     * is emptied on release, while mainHandler carries screenshot results and timeouts.
     */
    RecogController(Looper workLooper,
                    Looper mainLooper,
                    PlayerInfo source,
                    AIRecognizeProvider provider,
                    GuideParamProvider delegate,
                    AIRecognizeListener callback) {
        taskCallback = delegate;
        active = true;
        workHandler = new Handler(workLooper);
        mainHandler = new Handler(mainLooper);
        dataSource = source;
        this.provider = provider;
        this.callback = callback;
        RecognizeView view = this.provider.getOverlayController();
        view.setBitmapRequester(screenshotRequester);
    }

    /**
     * Joins the resource types with commas: ["a","b","c"] gives "a,b,c", and a null or empty list
     * gives "". Fills the bean's setters with the authorization, the device id, the current
     * position, the album id, the tv id, the program type and the joined types.
     */
    final RecognizeResultInfo buildRequest(PlayerInfo data) {
        List<String> types = data.getResTypes();
        StringBuilder type = new StringBuilder();
        if (types != null) {
            int size = types.size();
            for (int i = 0; i < size; i++) {
                type.append(types.get(i));
                if (i < size - 1) {
                    type.append(",");
                }
            }
        }
        RecognizeResultInfo recData = new RecognizeResultInfo();
        long pts = data.getCurrentPosition();
        recData.setResType(provider.getAuthorization());
        recData.setResId(DeviceUtils.getDeviceId());
        recData.setMillis(pts);
        recData.setShortName(data.getAlbumId());
        recData.setPic(data.getTvId());
        recData.setDesc(data.getProgramType());
        recData.setBackground(type.toString());
        return recData;
    }

    /**
     * 取消当前识别任务并开始新的识别请求
     * @param data 识别请求的数据
     */
    private synchronized void startRecognize(RecognizeResultInfo data) {
        LogUtils.i(tag, "start request recognize Inner");
        // Kept so restartLast can run the same request again.
        lastRequest = data;
        AIRecognizeManager.getInstance().recordRecognizeCount();
        // The old loader is cancelled and replaced while the lock is held, so only one loader is
        // current.
        if (recogTask != null) {
            recogTask.cancel();
        }
        recogTask = new RecognizeRequestLoader(
                data,
                resultListener,
                taskCallback,
                provider);
        // The listener's onFinished runs before the new loader starts.
        callback.onFinished();
        recogTask.start();
    }


    /**
     * Cancels the running loader but keeps lastRequest, so restartLast can run it again.
     */
    protected synchronized void cancelCurrent() {
        if (recogTask != null) {
            recogTask.cancel();
        }
    }

    public synchronized void release() {
        LogUtils.i(tag, "in release():", active);
        active = false;
        if (recogTask != null) {
            recogTask.cancel();
        }

        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs the last request again without rereading player state. Before any start it passes null.
     */
    protected void restartLast() {
        startRecognize(lastRequest);
    }

    /**
     * Reads the player state fresh on every call.
     */
    protected void startRequest() {
        LogUtils.i(tag, "start request recognize");
        RecognizeResultInfo data = buildRequest(dataSource);
        startRecognize(data);
    }

    public void onIdle() {
    }

    class ScreenshotRequester implements BitmapRequester {
        final RecogController controller;

        ScreenshotRequester(RecogController controller) {
            this.controller = controller;
        }

        /**
         * Builds a request at the given position, which replaces the current one. It uses the data
         * source's guide fetcher, or null when there is no data source. The job runs with a new
         * handle, and then a timeout monitor for it is posted on the main handler after 9000 ms.
         */
        @Override
        public void requestBitmap(int widthPreferred,
                                  long position,
                                  ValueCallback<RequestResult<Bitmap>> callback) {
            DefaultJobCallback handle = new DefaultJobCallback();
            RecognizeResultInfo data = controller.buildRequest(controller.dataSource);
            data.setMillis(position);
            AIRecognizeDataSource source = controller.provider.getDataSource();
            AIRecognizeDataFetcher fetcher = source == null ? null : source.loadGuideBitmap();
            ScreenshotRequestJob job = new ScreenshotRequestJob(widthPreferred, data, fetcher);
            job.setListener(new ScreenshotJobListener(this, callback, job));
            job.run(handle);
            JobTimeoutMonitor monitorRunnable = new JobTimeoutMonitor(job, handle,
                    new ScreenshotTimeoutCallback(this, callback));
            controller.mainHandler.postDelayed(monitorRunnable, 9000);
        }


        class ScreenshotJobListener
                implements JobListener<BaseDetailJobWithId<RequestResult<Bitmap>>> {
            final ValueCallback callback;
            final ScreenshotRequestJob job;
            final ScreenshotRequester requester;

            ScreenshotJobListener(ScreenshotRequester requester, ValueCallback callback,
                                  ScreenshotRequestJob job) {
                this.requester = requester;
                this.callback = callback;
                this.job = job;
            }

            @Override
            public void onJobDone(BaseDetailJobWithId<RequestResult<Bitmap>> job1) {
                LogUtils.i(requester.controller.tag, "AIRecognizeScreenshotJob onJobDone ", job1.getState());
                // Only state 2 posts the result; any other done state delivers nothing here and
                // leaves delivery to the timeout path.
                if (job1.getState() == 2) {
                    requester.controller.mainHandler.post(new ScreenshotResultTask(this));
                }
            }

            class ScreenshotResultTask implements Runnable {
                final ScreenshotJobListener jobListener;

                ScreenshotResultTask(ScreenshotJobListener jobListener) {
                    this.jobListener = jobListener;
                }

                @Override
                public void run() {
                    jobListener.callback.accept(jobListener.job.getData());
                }
            }
        }

        class ScreenshotTimeoutCallback implements ValueCallback<ScreenshotRequestJob> {
            final ValueCallback callback;
            final ScreenshotRequester requester;

            ScreenshotTimeoutCallback(ScreenshotRequester requester1, ValueCallback callback) {
                requester = requester1;
                this.callback = callback;
            }

            /**
             * Sets status 2 on the job's data before passing it to the caller.
             */
            @Override
            public void accept(ScreenshotRequestJob screenshotRequestJob) {
                LogUtils.w(requester.controller.tag, screenshotRequestJob + " is timeout");
                screenshotRequestJob.getData().setStatus(2);
                callback.accept(screenshotRequestJob.getData());
            }
        }
    }

}
