/*
 * Fetches album info for one album, channel, source and vip combination through the repository and
 * forwards the result to the observer. The observer lives in a field so clearObserver can detach
 * it while the request is in flight, and running stays true from doRequest until the callback
 * fires. matchesParams lets callers compare a job against a new request.
 */
package com.norlelor.video.lib.share.detail.data.job;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.epg.AlbumInfoResult;
import com.norlelor.video.lib.share.detail.data.observer.DataObserver;
import com.norlelor.video.lib.share.detailrepo.DetailRepository;
import com.norlelor.video.lib.share.detailrepo.RepositoryFactory;
import com.norlelor.video.lib.share.detailrepo.ResultCallback;

/**
 * 专辑信息获取的任务
 */
public class DetailCacheJob extends DataJob<AlbumInfoResult> {

    private DataObserver<AlbumInfoResult> observer;

    private String sourceId;
    private String albumId;
    private String channelId;
    private boolean vip;

    private boolean running;

    /**
     * Argument order here is album, channel, source, vip; the repository call takes vip first.
     */
    public DetailCacheJob(String albumId, String channelId, String sourceId, boolean vip) {
        this.albumId = albumId;
        this.channelId = channelId;
        this.sourceId = sourceId;
        this.vip = vip;
    }

    @Override
    protected void doRequest(final DataObserver<AlbumInfoResult> observer) {
        this.observer = observer;

        running = true;
        DetailRepository repository = RepositoryFactory.getRepository();
        repository.getAlbumInfo(vip, albumId, channelId, sourceId, new ResultCallback<AlbumInfoResult>() {
            @Override
            public void onResult(AlbumInfoResult data) {
                running = false;
                // Read at callback time, so a result arriving after clearObserver is dropped.
                DataObserver<AlbumInfoResult> current = DetailCacheJob.this.observer;
                if (current != null) {
                    current.onResult(data);
                }
            }
        });
    }

    public boolean matchesParams(String albumId, String channelId, String sourceId, boolean vip) {
        // Empty values never match, even against a job built with empty values.
        if (StringUtils.isEmpty(albumId) || StringUtils.isEmpty(channelId) || StringUtils.isEmpty(sourceId)) {
            return false;
        }
        return albumId.equals(this.albumId)
                && channelId.equals(this.channelId)
                && sourceId.equals(this.sourceId)
                && vip == this.vip;
    }

    public boolean isRunning() {
        return running;
    }

    public void clearObserver() {
        this.observer = null;
    }

}
