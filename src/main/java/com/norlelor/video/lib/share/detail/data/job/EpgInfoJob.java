/*
 * Fetches EPG detail for one id through the repository and passes it to the observer held in a
 * field, which clearObserver can null out before the callback arrives. loading covers the span
 * from request start to callback.
 */
package com.norlelor.video.lib.share.detail.data.job;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.detail.data.observer.DataObserver;
import com.norlelor.video.lib.share.detailrepo.DetailRepository;
import com.norlelor.video.lib.share.detailrepo.RepositoryFactory;
import com.norlelor.video.lib.share.detailrepo.ResultCallback;

/**
 * epg信息获取的任务
 */
public class EpgInfoJob extends DataJob<AlbumDetailInfo> {

    private DataObserver<AlbumDetailInfo> observer;

    private String epgId;

    private boolean loading = false;

    public EpgInfoJob(String epgId) {
        this.epgId = epgId;
    }

    @Override
    protected void doRequest(final DataObserver<AlbumDetailInfo> observer) {
        // A null observer skips the fetch entirely, leaving loading false.
        if (observer == null) {
            LogUtils.i("EpgInfoJob", "observer is null");
            return;
        }
        this.observer = observer;
        DetailRepository repository = RepositoryFactory.getRepository();
        // The observer is already stored, but with no repository it is never called and loading
        // stays false.
        if (repository == null) {
            LogUtils.i("EpgInfoJob", "repository is null");
            return;
        }
        loading = true;
        repository.getEpgInfo(epgId, new ResultCallback<AlbumDetailInfo>() {
            @Override
            public void onResult(AlbumDetailInfo data) {
                loading = false;
                DataObserver<AlbumDetailInfo> current = EpgInfoJob.this.observer;
                if (current != null) {
                    // Both branches pass data through unchanged; a null result reaches the
                    // observer as null.
                    if (data == null) {
                        current.onResult(null);
                    } else {
                        current.onResult(data);
                    }
                }
            }
        });
    }

    /**
     * An empty id never matches.
     */
    public boolean matchesEpgId(String epgId) {
        return !StringUtils.isEmpty(epgId) && epgId.equals(this.epgId);
    }

    public boolean isLoading() {
        return loading;
    }

    public void clearObserver() {
        this.observer = null;
    }

}
