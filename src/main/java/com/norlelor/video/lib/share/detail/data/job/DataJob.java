/*
 * Base for detail data fetches that hand results to a DataObserver; execute chooses where
 * doRequest runs by checking whether the caller is on the UI thread.
 */
package com.norlelor.video.lib.share.detail.data.job;

import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.detail.data.observer.DataObserver;

/**
 * 获取数据的Job，须支持线程切换
 */
public abstract class DataJob<T> {

    public void execute(final DataObserver<T> observer) {
        // On the UI thread the call is wrapped in a Runnable for JM.postAsync; elsewhere doRequest
        // runs inline, so implementations may start on either thread.
        if (RunUtil.isUiThread()) {
            JM.postAsync(new Runnable() {
                @Override
                public void run() {
                    doRequest(observer);
                }
            });
        } else {
            doRequest(observer);
        }
    }

    protected abstract void doRequest(final DataObserver<T> observer);

}
