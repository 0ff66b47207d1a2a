/*
 * Runs one recognition round for a single request. A screenshot job and a recognition job start on
 * a shared job runner, and each is watched by a 9000 ms timeout posted to a main-looper handler.
 * The recognition side pairs the realtime request with an optional fixed-guide request. When both
 * finish or the timeout fires, it merges their results, removes duplicates per resource type and
 * filters them against the dynamic recognition config. Results reach a weakly held listener on the
 * main looper after a cancel-flag check, and merged results also go to the provider's callback as
 * events.
 */
package com.norlelor.video.player.airecognize;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.bean.config.CornerMarkConfig;
import com.norlelor.video.player.feature.airecognize.bean.config.RecognizeDynamicConfig;
import com.norlelor.video.player.feature.airecognize.bean.config.SgRecognizeConfig;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeDataFetcher;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeDataSource;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultInfo;
import com.norlelor.video.player.feature.airecognize.data.RequestResult;
import com.norlelor.video.player.feature.airecognize.data.guide.CompositeJob;
import com.norlelor.video.player.feature.airecognize.data.guide.JobTimeoutMonitor;
import com.norlelor.video.player.feature.airecognize.data.guide.ListDataJob;
import com.norlelor.video.player.feature.airecognize.data.guide.RecognizeRequestJob;
import com.norlelor.video.player.feature.airecognize.data.guide.ResTypeFilter;
import com.norlelor.video.player.feature.airecognize.data.guide.ScreenshotRequestJob;
import com.norlelor.video.player.feature.airecognize.data.guide.StatusFilter;
import com.norlelor.video.player.feature.airecognize.utils.AIRecognizeTimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;
import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.DefaultJobCallback;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobListener;

class RecognizeRequestLoader {
    private AIRecognizeDataSource dataSource;
    private RecognizeResultInfo request;
    /**
     * Held weakly so pending work does not keep the listener alive; if it has been collected,
     * results are logged and dropped.
     */
    private final WeakReference<RecognizeResultListener> resultListenerRef;
    /**
     * Also weak; once it has been collected, recognition runs without a fixed-guide job.
     */
    private final WeakReference<GuideParamProvider> guideListenerRef;
    private final String tag = "AIRecognizeRequestLoader@" + Integer.toHexString(hashCode());
    /**
     * A single runner for both jobs, so cancel() and the recognition timeout both cancel the
     * runner the screenshot job also uses.
     */
    private JobCallback jobRunner = new DefaultJobCallback();
    /**
     * Bound to the main looper. Listener notifications and both timeout monitors run through it,
     * and cancel() clears everything still queued on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by cancel() and checked by the posted notifications and timeout callbacks, covering work
     * posted after the queue was cleared.
     */
    private final AtomicBoolean canceled = new AtomicBoolean(false);
    private AIRecognizeProvider context;

    RecognizeRequestLoader(RecognizeResultInfo request, RecognizeResultListener listener,
            GuideParamProvider guideListener, AIRecognizeProvider provider) {
        super();
        this.request = request;
        this.context = provider;
        this.dataSource = provider == null ? null : provider.getDataSource();
        this.resultListenerRef = new WeakReference<RecognizeResultListener>(listener);
        this.guideListenerRef = new WeakReference<GuideParamProvider>(guideListener);
    }

    /**
     * Filters one resource-type group and changes its beans in place. When filtering is enabled,
     * or no filter config exists, a type that the dynamic config disables yields an empty list.
     * Each bean with a matching SgRecognizeConfig inside its time window is marked business and
     * takes that config's non-empty fields. The remaining beans stay only when the request matched
     * the type's corner-mark config.
     */
    private List<RecognizeResultBean> filterResults(String type, List<RecognizeResultBean> results,
            long currentTime) {
        AIRecognizeConfig config = context != null ? context.getFilter() : null;
        RecognizeDynamicConfig aiConfig = AIRecognizeManager.getInstance().getRecognizeConfig();
        CornerMarkConfig cornerMarkConfig = null;
        boolean recRequestMatch = true;
        if (config == null || config.isFilterEnabled()) {
            LogUtils.i(tag, "checkRequestResult currentTime=", currentTime);
            if (aiConfig == null || !aiConfig.isRecognizeEnabledFor(type)) {
                LogUtils.i(tag, "recognize type: " + type, " enable false");
                return new ArrayList<RecognizeResultBean>();
            }
            cornerMarkConfig = aiConfig.getRecognizeConfig(type);
            // Without a corner-mark config every ordinary bean may stay; otherwise the request's
            // short name, picture and description must satisfy it.
            recRequestMatch = cornerMarkConfig == null
                    ? true
                    : cornerMarkConfig.isEnabled(request.getShortName(), request.getPic(),
                            request.getDesc());
        }
        List<RecognizeResultBean> result = new ArrayList<RecognizeResultBean>();
        for (RecognizeResultBean bean : results) {
            // Applied first, so a non-empty corner mark from the SgRecognizeConfig below can still
            // replace it.
            if (cornerMarkConfig != null) {
                bean.setSubDesc(cornerMarkConfig.getCornerMark(bean.getRemark()));
            }
            SgRecognizeConfig sgConfig = aiConfig
                    .getSgRecognizeConfig(bean.getResType(), bean.getResId());
            LogUtils.i(tag, "checkRequestResult bean=", bean, ", sgConfig=", sgConfig);
            // Both times must be positive. The window excludes its start but includes its end:
            // with start 1000 and end 2000, current time 2000 passes and 1000 fails.
            if (sgConfig != null && sgConfig.isEnabled(request.getShortName(),
                    request.getPic(), request.getDesc())
                    && sgConfig.getEndTime() > 0 && sgConfig.getEndTime() >= currentTime
                    && sgConfig.getStartTime() > 0 && sgConfig.getStartTime() < currentTime) {
                bean.setBusiness(true);
                if (!TextUtils.isEmpty(sgConfig.getQrUrl())) {
                    bean.setQrUrl(sgConfig.getQrUrl());
                }
                if (!TextUtils.isEmpty(sgConfig.getQrContent())) {
                    bean.setQrDesc(sgConfig.getQrContent());
                }
                if (!TextUtils.isEmpty(sgConfig.getLongName())) {
                    bean.setLongName(sgConfig.getLongName());
                }
                if (!TextUtils.isEmpty(sgConfig.getDesc())) {
                    bean.setDesc(sgConfig.getDesc());
                }
                if (!TextUtils.isEmpty(sgConfig.getPic())) {
                    bean.setPic(sgConfig.getPic());
                }
                // Copied without the emptiness check the fields above use, so an empty background
                // also replaces the bean's value.
                bean.setBackground(sgConfig.getBackground());
                LogUtils.i(tag, "checkRequestResult add ", bean);
                String cornerMark = sgConfig.getCornerMark(bean.getRemark());
                if (!TextUtils.isEmpty(cornerMark)) {
                    bean.setSubDesc(cornerMark);
                }
                result.add(bean);
            } else if (recRequestMatch) {
                // The corner-mark config can turn off QR display for ordinary beans; business
                // beans keep theirs.
                if (cornerMarkConfig != null && !cornerMarkConfig.isQrFlag()) {
                    bean.setQrUrl(null);
                    bean.setQrDesc(null);
                }
                LogUtils.i(tag, "checkRequestResult add2 ", bean);
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * Returns dst's box area minus src's, with indices 0 and 2 as x bounds and 1 and 3 as y
     * bounds. For example, dst {0,0,10,10} and src {0,0,20,10} give 100 - 200 = -100.
     */
    private int computeAreaDiff(int[] dst, int[] src) {
        // The same array, or two nulls, counts as equal area without reading any elements.
        if (src == dst) {
            return 0;
        }
        int srcArea = (src[2] - src[0]) * (src[3] - src[1]);
        int dstArea = (dst[2] - dst[0]) * (dst[3] - dst[1]);
        return dstArea - srcArea;
    }

    /**
     * Linear scan that returns the live group list, so callers can append to it, or null when the
     * type has no group yet.
     */
    private List<RecognizeResultBean> findResultGroup(
            List<Pair<String, List<RecognizeResultBean>>> results, String type) {
        for (Pair<String, List<RecognizeResultBean>> result : results) {
            if (TextUtils.equals(result.first, type)) {
                return result.second;
            }
        }
        return null;
    }

    /**
     * Beans match by resource id; only when both ids are empty does the short name decide.
     */
    private boolean isSameResult(RecognizeResultBean src, RecognizeResultBean dst) {
        if (TextUtils.isEmpty(src.getResId()) && TextUtils.isEmpty(dst.getResId())) {
            return TextUtils.equals(src.getShortName(), dst.getShortName());
        }
        return TextUtils.equals(src.getResId(), dst.getResId());
    }

    /**
     * Combines realtime and fixed-guide results into one result whose data is the grouped,
     * deduplicated and filtered bean list. realtimeRequest must not be null; guideRequest may be.
     */
    private RequestResult<List<RecognizeResultBean>> mergeRecognizeResult(
            RequestResult<List<RecognizeResultBean>> realtimeRequest,
            RequestResult<List<RecognizeResultBean>> guideRequest) {
        LogUtils.i(tag, "mergeRecognizeResult realtimeRequest=", realtimeRequest,
                ", guideRequest=", guideRequest);
        RequestResult<List<RecognizeResultBean>> result = null;
        // The result's other fields come from the realtime request when its status is 1, else from
        // the guide request when its status is 1, else from the realtime request again.
        if (realtimeRequest.getStatus() == 1) {
            result = new RequestResult<List<RecognizeResultBean>>(realtimeRequest);
        } else if (guideRequest != null && guideRequest.getStatus() == 1) {
            result = new RequestResult<List<RecognizeResultBean>>(guideRequest);
        } else {
            result = new RequestResult<List<RecognizeResultBean>>(realtimeRequest);
        }

        List<Pair<String, List<RecognizeResultBean>>> typeResults =
                new ArrayList<Pair<String, List<RecognizeResultBean>>>();

        // Groups beans by resource type; realtime types keep their first-seen order.
        if (realtimeRequest.getData() != null) {
            for (RecognizeResultBean bean : realtimeRequest.getData()) {
                List<RecognizeResultBean> list = findResultGroup(typeResults, bean.getResType());
                if (list != null) {
                    list.add(bean);
                } else {
                    Pair<String, List<RecognizeResultBean>> curResult = new Pair<String, List<RecognizeResultBean>>(
                            bean.getResType(), new ArrayList<RecognizeResultBean>());
                    curResult.second.add(bean);
                    typeResults.add(curResult);
                }
            }
        }
        if (guideRequest != null && guideRequest.getData() != null) {
            for (RecognizeResultBean bean : guideRequest.getData()) {
                List<RecognizeResultBean> list = findResultGroup(typeResults, bean.getResType());
                if (list != null) {
                    list.add(bean);
                } else {
                    Pair<String, List<RecognizeResultBean>> curResult = new Pair<String, List<RecognizeResultBean>>(
                            bean.getResType(), new ArrayList<RecognizeResultBean>());
                    curResult.second.add(bean);
                    // A type seen only in the guide data is put in front. For example, realtime
                    // types A, B and guide types C, A, D give the groups D, C, A, B.
                    typeResults.add(0, curResult);
                }
            }
        }
        // One server time is taken for the whole merge, so every group is filtered against the
        // same instant.
        long currentTime = AIRecognizeTimeUtils.getServerTime();
        LogUtils.d(tag, "checkRequestResult currentTime=", currentTime);
        List<RecognizeResultBean> dataList = new ArrayList<RecognizeResultBean>();
        for (Pair<String, List<RecognizeResultBean>> results : typeResults) {
            if (null != results.second && results.second.size() > 0) {
                // Duplicates are removed within a group before filtering, and a disabled type
                // contributes nothing.
                List<RecognizeResultBean> filteredResults = filterResults(results.first,
                        removeDuplicate(results.second), currentTime);
                dataList.addAll(filteredResults);
            }
        }
        result.setData(dataList);
        return result;
    }

    /**
     * Delivers on the main looper; a null result is only logged.
     */
    private void notifyResult(final RequestResult<List<RecognizeResultBean>> result) {
        LogUtils.i(tag, "onRecognizeResult realtimeRequest=", result);
        if (result != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // cancel() clears only what is already queued, so a post made afterwards by a
                    // finishing job is stopped here.
                    if (canceled.get()) {
                        return;
                    }
                    LogUtils.i(tag, "onRecognizeResult");
                    RecognizeResultListener listener = resultListenerRef.get();
                    if (listener != null) {
                        listener.onRecognizeResult(result);
                    } else {
                        LogUtils.e(tag, "onRecognizeResult listener is null");
                    }
                }
            });
        }
    }

    /**
     * Runs on the caller's thread without checking the cancel flag; both callers run on the main
     * looper and check the flag first.
     */
    private void notifyScreenshot(RequestResult<Bitmap> screenshotRequest) {
        RecognizeResultListener listener = resultListenerRef.get();
        if (listener != null) {
            listener.onScreenshotResult(screenshotRequest);
        } else {
            LogUtils.e(tag, "onScreenshotResult listener is null");
        }
    }

    /**
     * Keeps one bean out of each set of same results, comparing every pair. A bean is dropped when
     * a same result has millis 0 while its own millis is positive. It is also dropped when the
     * boxes are compared and its area is larger, or equal while the other bean comes earlier. For
     * example, same-id beans with nonzero millis and areas 100 and 200 leave only the 100 one.
     */
    private List<RecognizeResultBean> removeDuplicate(List<RecognizeResultBean> src) {
        List<RecognizeResultBean> result = new ArrayList<RecognizeResultBean>();
        boolean addCurrent = false;
        for (int i = 0; i < src.size(); i++) {
            RecognizeResultBean srcBean = src.get(i);
            addCurrent = false;
            for (int k = 0; k < src.size(); k++) {
                RecognizeResultBean dstBean = src.get(k);
                if (srcBean != dstBean && isSameResult(srcBean, dstBean)) {
                    // A bean with millis 0 is not dropped because of a bean with nonzero millis;
                    // this pair is skipped.
                    if (srcBean.getMillis() == 0 && dstBean.getMillis() != 0) {
                    } else {
                        if (srcBean.getMillis() > 0 && dstBean.getMillis() == 0) {
                            // Among matches with the same id, keep the one whose millis is 0.
                            LogUtils.d(tag, "removeDuplicate axis src=", srcBean, ", dst=", dstBean);
                            addCurrent = true;
                            break;
                        }
                        int diff = computeAreaDiff(dstBean.getAxis(), srcBean.getAxis());
                        // On equal areas the later bean goes, so exactly one of two identical
                        // boxes survives.
                        if (diff < 0 || (diff == 0 && i > k)) {
                            // area of src > area of dst, it will be filtered
                            LogUtils.d(tag, "removeDuplicate axis src=", srcBean, ", dst=", dstBean);
                            addCurrent = true;
                            break;
                        }
                    }
                }
            }
            // addCurrent true means the bean lost a comparison and is left out.
            if (!addCurrent) {
                result.add(srcBean);
            }
        }
        return result;
    }

    /**
     * Starts the realtime recognition job and a fixed-guide job as children of one composite job,
     * then schedules a timeout. On completion, the merged result goes first to the provider
     * callback as event 8209, then to the listener. A timeout instead sends event 8208 and
     * delivers whatever partial data exists.
     */
    private void requestRecognize(final RecognizeResultInfo request) {
        AIRecognizeDataFetcher<List<RecognizeResultBean>> guideDataProvider =
                dataSource == null ? null : dataSource.loadGuideList();
        final RecognizeRequestJob aiRequestJob = new RecognizeRequestJob(request, new StatusFilter(),
                guideDataProvider);
        ListDataJob fixedGuideRequestJob = null;

        GuideParamProvider guideListener = guideListenerRef.get();
        if (guideListener != null) {
            // The guide provider is asked with the request's millis; null means no fixed guide for
            // this moment.
            FixedGuideParam fixedGuideParam = guideListener.getFixedGuideParam(request.getMillis());
            LogUtils.i(tag, "requestRecognize fixedGuideParam=", fixedGuideParam);
            if (fixedGuideParam != null) {
                // The clone, not request itself, gets the guide position as its millis, and its
                // results are filtered to the guide's resource type.
                RecognizeResultInfo fixedGuideRequest = request.clone();
                fixedGuideRequest.setMillis(fixedGuideParam.getPosition());
                fixedGuideRequestJob = new RecognizeRequestJob(fixedGuideRequest,
                        new ResTypeFilter(fixedGuideParam.getResType(),
                                fixedGuideParam.getPosition()),
                        guideDataProvider);
            }
        }

        // An empty placeholder stands in when there is no fixed guide, so the composite always has
        // two children.
        if (fixedGuideRequestJob == null) {
            fixedGuideRequestJob = new ListDataJob("FixedGuideRequestJob",
                    new RequestResult<List<RecognizeResultBean>>());
        }
        final ListDataJob fixedGuideJob = fixedGuideRequestJob;
        CompositeJob<RequestResult<List<RecognizeResultBean>>> mergeJob = new CompositeJob<RequestResult<List<RecognizeResultBean>>>(
                tag);
        mergeJob.setChildren(aiRequestJob, fixedGuideRequestJob);
        mergeJob.setListener(
                new JobListener<BaseDetailJobWithId<RequestResult<List<RecognizeResultBean>>>>() {
                    @Override
                    public void onJobDone(
                            BaseDetailJobWithId<RequestResult<List<RecognizeResultBean>>> job) {
                        LogUtils.i(tag, "requestRecognize MergeJob.onJobDone ", job.getState());
                        // Only state 2 leads to a merge and notification here.
                        if (job.getState() == 2) {
                            RequestResult<List<RecognizeResultBean>> result = mergeRecognizeResult(
                                    aiRequestJob.getData(), fixedGuideJob.getData());
                            if (context != null) {
                                RecognizeCallback callback = context.getCallback();
                                if (callback != null) {
                                    callback.dispatchEvent(8209, 0, result);
                                }
                            }
                            notifyResult(result);
                        }
                    }
                });
        // The job is started before its timeout is scheduled; the monitor is posted to run after
        // 9000 ms on the main looper.
        mergeJob.run(jobRunner);
        handler.postDelayed(
                new JobTimeoutMonitor<CompositeJob<RequestResult<List<RecognizeResultBean>>>>(
                        mergeJob, jobRunner,
                        new ValueCallback<CompositeJob<RequestResult<List<RecognizeResultBean>>>>() {
                            @Override
                            public void accept(
                                    CompositeJob<RequestResult<List<RecognizeResultBean>>> job) {
                                if (canceled.get()) {
                                    return;
                                }
                                LogUtils.w(tag, job + " is timeout");
                                // Cancels the runner the screenshot job also uses, before the
                                // children's states are checked.
                                jobRunner.cancel();

                                boolean hasTimeout = false;

                                // Children still at state 1 get status 2 on their data, which the
                                // merge then sees when it chooses the result's status source.
                                if (aiRequestJob.getState() == 1) {
                                    LogUtils.w(tag, "aiRecognizeRequestJob timeout");
                                    aiRequestJob.getData().setStatus(2);
                                    hasTimeout = true;
                                }
                                if (fixedGuideJob.getState() == 1) {
                                    LogUtils.w(tag, "fixedGuideRequestJob timeout");
                                    fixedGuideJob.getData().setStatus(2);
                                    hasTimeout = true;
                                }

                                // If neither child was still at state 1, nothing is sent from
                                // here.
                                if (hasTimeout) {
                                    if (context != null) {
                                        RecognizeCallback callback = context.getCallback();
                                        if (callback != null) {
                                            callback.dispatchEvent(8208, 0, null);
                                        }
                                    }
                                    notifyResult(mergeRecognizeResult(aiRequestJob.getData(),
                                            fixedGuideJob.getData()));
                                }
                            }
                        }),
                9000L);
    }

    /**
     * Starts the screenshot job for the same request with a 9000 ms timeout. Completion is
     * delivered through the handler, while a timeout marks the data with status 2 and delivers it
     * directly.
     */
    private void requestScreenshot(RecognizeResultInfo request) {
        AIRecognizeDataFetcher<Bitmap> guideDataProvider =
                dataSource == null ? null : dataSource.loadGuideBitmap();
        final ScreenshotRequestJob aiScreenshotJob = new ScreenshotRequestJob(
                0, request, guideDataProvider);
        aiScreenshotJob.setListener(
                new JobListener<BaseDetailJobWithId<RequestResult<Bitmap>>>() {
                    @Override
                    public void onJobDone(final BaseDetailJobWithId<RequestResult<Bitmap>> job) {
                        LogUtils.i(tag, "AIRecognizeScreenshotJob onJobDone ", job.getState());
                        // Only state 2 is delivered; the post moves delivery onto the main looper.
                        if (job.getState() == 2) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (canceled.get()) {
                                        return;
                                    }
                                    notifyScreenshot(job.getData());
                                }
                            });
                        }
                    }
                });
        aiScreenshotJob.run(jobRunner);
        handler.postDelayed(new JobTimeoutMonitor<ScreenshotRequestJob>(aiScreenshotJob, jobRunner,
                new ValueCallback<ScreenshotRequestJob>() {
                    @Override
                    public void accept(ScreenshotRequestJob job) {
                        if (canceled.get()) {
                            return;
                        }
                        LogUtils.w(tag, job + " is timeout");
                        // Unlike the recognition timeout, this one neither checks the job's state
                        // nor cancels the runner.
                        job.getData().setStatus(2);
                        notifyScreenshot(job.getData());
                    }
                }), 9000L);
    }

    /**
     * Sets the flag first, then cancels the runner and drops every queued notification and pending
     * timeout on the handler.
     */
    public void cancel() {
        LogUtils.i(tag, "RecognizeRunnable cancel end");
        canceled.set(true);
        jobRunner.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isCanceled() {
        return canceled.get();
    }

    /**
     * Returns at once after cancel(); otherwise the screenshot job starts before the recognition
     * job, both for the request given at construction.
     */
    public void start() {
        final RecognizeResultInfo request = this.request;
        if (isCanceled()) {
            LogUtils.i(tag, "start request recognize is canceled");
            return;
        }
        requestScreenshot(request);
        requestRecognize(request);
    }
}
