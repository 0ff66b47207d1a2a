/*
 * Wraps a MsgDataSourceImpl. getTags is answered on the calling thread, while loadTags runs the
 * inner load inside a job enqueued on the shared JobManager and relays success or failure
 * unchanged. Callbacks therefore need not run on the caller's thread.
 */
package com.norlelor.video.app.setting.message.data;

import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;

import java.util.List;

public class MsgDataSource implements DataSource {

    private DataSource dataSource;

    public MsgDataSource() {
        dataSource = new MsgDataSourceImpl();
    }

    @Override
    public List<Tag> getTags() {
        return dataSource.getTags();
    }

    @Override
    public void loadTags(final int type, final LoadCallback callback) {
        // load on a background job and forward the result
        JobManager.getInstance().enqueue(JobRequest.from(new Job() {
            @Override
            public void doWork() {
                // The value received here as type is passed as the inner source's count argument.
                dataSource.loadTags(type, new LoadCallback() {
                    @Override
                    public void onSuccess(List<IMsgContent> msgContents) {
                        callback.onSuccess(msgContents);
                    }

                    @Override
                    public void onFailure() {
                        callback.onFailure();
                    }
                });
            }
        }));
    }
}
