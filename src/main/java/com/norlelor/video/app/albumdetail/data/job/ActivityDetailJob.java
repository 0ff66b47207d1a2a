package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;

import com.norlelor.video.app.albumdetail.data.RxDetailObserver;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.detail.data.callback.ResultCallback;

import io.reactivex.Observable;

/**
 * Base for detail-page jobs bound to an activity; subclasses override deliver, which by default
 * never invokes the callback.
 */
public abstract class ActivityDetailJob<T> {
    protected Activity activity;

    protected long startTimeMillis;

    /** When the job's subscription (or its last step) ran: the jobs log the time used from it. */
    protected long lastTime;

    /** The same timer, as RPriceInfoJob and RVodDataJob name it. */
    protected long startTime;

    public ActivityDetailJob(Activity activity) {
        this.activity = activity;
    }

    /**
     * On the UI thread the work is posted through JM.postAsync so deliver does not run there; from
     * any other thread it runs synchronously on the caller's thread.
     */
    public void dispatch(final ResultCallback<T> callback) {
        if (RunUtil.isUiThread()) {
            JM.postAsync(new Runnable() {
                @Override
                public void run() {
                    deliver(callback);
                }
            });
        } else {
            deliver(callback);
        }
    }

    protected void deliver(ResultCallback<T> callback) {

    }

    /**
     * The job's Rx path, which DetailDataLoader subscribes with createObserver(); a job without one
     * completes at once.
     */
    public Observable createObservable() {
        return Observable.empty();
    }

    public RxDetailObserver createObserver() {
        return new RxDetailObserver<Object>() {
            @Override
            public void onNextAccpet(Object o) {
            }
        };
    }
}
