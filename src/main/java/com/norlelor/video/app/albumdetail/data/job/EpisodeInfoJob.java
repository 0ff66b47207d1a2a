package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.data.callback.ResultCallback;
import com.norlelor.video.lib.share.detailrepo.DetailRepository;
import com.norlelor.video.lib.share.detailrepo.RepositoryFactory;

/**
 * The EPG data of one album of a channel (type), from the detail repository. The result (null when
 * there is none) reaches the callback once, on the page's main thread.
 */
public class EpisodeInfoJob {
    private final Activity activity;
    private final String id;
    private final String type;

    public EpisodeInfoJob(Activity activity, String id, String type) {
        this.activity = activity;
        this.id = id;
        this.type = type;
    }

    public void execute(final ResultCallback<EPGData> callback) {
        DetailRepository repository = RepositoryFactory.getRepository();
        if (repository == null) {
            LogUtils.i("EpisodeInfoJob", "repository is null");
            callback.onResult(null);
            return;
        }
        repository.getEpgData(type, id, new com.norlelor.video.lib.share.detailrepo.ResultCallback<EPGData>() {
            @Override
            public void onResult(final EPGData data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(data);
                    }
                });
            }
        });
    }
}
