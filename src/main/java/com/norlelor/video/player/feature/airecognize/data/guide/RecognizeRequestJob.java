/*
 * Runs one recognition request through the supplied fetcher, or through a new
 * DefaultRecognizeDataSource when none is given, and stores the returned result as this job's
 * data. Each non-null result is tagged with the request's time. When a filter is set, the result's
 * list is rebuilt from the filter's non-null outputs. getData and the result callback share the
 * job's monitor, so a reader sees either the placeholder or the final result.
 */
package com.norlelor.video.player.feature.airecognize.data.guide;

import com.norlelor.video.lib.framework.job.JobCallback;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeDataFetcher;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultInfo;
import com.norlelor.video.player.feature.airecognize.data.RequestResult;
import com.norlelor.video.player.feature.airecognize.data.ResultCallback;
import com.norlelor.video.player.feature.airecognize.data.source.DefaultRecognizeDataSource;

import java.util.ArrayList;
import java.util.List;

public class RecognizeRequestJob extends ListDataJob {
    private final String logTag = "AIRecognizeRequestJob@" + Integer.toHexString(hashCode());
    private AIRecognizeDataFetcher<List<RecognizeResultBean>> provider;
    private RecognizeResultInfo request;
    private ItemFilter filter;
    /**
     * Holds the result in place of the parent's data, which is constructed as null; getData is
     * overridden to return this field.
     */
    private RequestResult<List<RecognizeResultBean>> data;

    public RecognizeRequestJob(RecognizeResultInfo request, ItemFilter filter, AIRecognizeDataFetcher<List<RecognizeResultBean>> provider) {
        super("AIRecognizeRequestJob", null);
        this.provider = provider;
        this.request = request;
        this.filter = filter;
    }

    /**
     * Before a result arrives, or after a source delivers null, callers get a lazily created
     * placeholder whose status is 3.
     */
    @Override
    public synchronized RequestResult<List<RecognizeResultBean>> getData() {
        if (data == null) {
            data = new RequestResult<>();
            data.setStatus(3);
        }
        return data;
    }

    @Override
    public void onRun(final JobCallback callback) {
        LogUtils.i(logTag, "start request");
        AIRecognizeDataFetcher<List<RecognizeResultBean>> source;
        if (provider != null) {
            source = provider;
        } else {
            source = new DefaultRecognizeDataSource();
        }
        source.load(request, new ResultCallback<List<RecognizeResultBean>>() {
            @Override
            public void onResult(RequestResult<List<RecognizeResultBean>> data) {
                if (callback.isCancelled()) {
                    return;
                }

                if (data != null) {
                    // The position is set before filtering, so it is present whether or not a
                    // filter is configured.
                    data.setPosition(request.getMillis());
                    if (filter != null) {
                        List<RecognizeResultBean> list = data.getData();
                        if (list != null) {
                            List<RecognizeResultBean> newList = new ArrayList<>();
                            // The filter may change items in place and returns null to drop one.
                            // With a ResTypeFilter, three items of which only one matches yield a
                            // one-item list.
                            for (RecognizeResultBean item : list) {
                                RecognizeResultBean newItem = filter.apply(item);
                                if (newItem != null) {
                                    newList.add(newItem);
                                }
                            }
                            data.setData(newList);
                        }
                    }
                }
                // Uses the same lock as getData, so its null check and placeholder creation cannot
                // interleave with this assignment.
                synchronized (RecognizeRequestJob.this) {
                    RecognizeRequestJob.this.data = data;
                }
                notifyJobSuccess(callback);
            }
        });
    }
}
