package com.norlelor.video.lib.share.data.albumprovider.logic.set;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.AlbumListResult;
import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.data.albumprovider.AlbumProviderApi;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumCallback;
import com.norlelor.video.lib.share.data.albumprovider.logic.set.base.BaseAlbumSet;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import java.util.ArrayList;

/**
 * The albums of one channel tag, paged through the album list API (pn from 1, ps); a free build
 * asks for free albums only (isPurchase "0").
 */
public class ChannelAlbumSet extends BaseAlbumSet {
    private final String channelId;
    private final Tag tag;
    private final boolean isFree;
    private volatile int albumCount;
    private volatile AlbumListResult originalData;
    private volatile long clientRequestTime = -1;

    public ChannelAlbumSet(String channelId, Tag tag, boolean isFree) {
        this.channelId = channelId;
        this.tag = tag;
        this.isFree = isFree;
    }

    @Override
    public void loadDataAsync(final int page, final int count, final IAlbumCallback callback) {
        JobManager.getInstance().enqueue(JobRequest.from(new Job() {
            public void doWork() {
                fetchAlbums(page, count, callback);
            }
        }));
    }

    private void fetchAlbums(final int page, final int count, final IAlbumCallback callback) {
        if (!SetTool.isCorrectParams(callback, page, count) || SetTool.isOutOfRange(callback, albumCount, page, count)
                || AlbumProviderApi.getAlbumProvider().getProperty().isLoadBlocked()) {
            return;
        }
        final long start = System.currentTimeMillis();
        String tagValues = tag != null && tag.getID() != null ? tag.getID() : "";
        ITVApi.albumListApi().callSync(new IApiCallback<AlbumListResult>() {
            public void onSuccess(AlbumListResult result) {
                clientRequestTime = System.currentTimeMillis() - start;
                originalData = result;
                if (result == null) {
                    callback.onSuccess(page, new ArrayList());
                    return;
                }
                albumCount = SetTool.trimAlbumSetCount(page, count, result.epg, (int) result.total);
                callback.onSuccess(page, SetTool.getAlbumList(result));
            }

            public void onException(ApiException e) {
                callback.onFailure(page, new com.norlelor.video.api.ApiException(e.toString(), e.getCode(),
                        String.valueOf(e.getHttpCode()), e.getUrl()));
            }
        }, AppRuntimeEnv.get().getDefaultUserId(), GetInterfaceTools.getIGalaAccountManager().getUID(), tagValues,
                channelId, channelId, isFree ? "0" : "", "", String.valueOf(page), String.valueOf(count));
    }

    @Override
    public int getAlbumCount() {
        return albumCount;
    }

    @Override
    public int getSearchCount() {
        return albumCount;
    }

    @Override
    public Object getOriginalData() {
        return originalData;
    }

    @Override
    public QLayoutKind getLayoutKind() {
        return tag != null && tag.getLayout() != null ? tag.getLayout() : SetTool.setLayoutKind(channelId);
    }

    @Override
    public long getClientRequestTime() {
        return clientRequestTime;
    }

    @Override
    public String getTagName() {
        return tag != null ? tag.getName() : null;
    }

    @Override
    public String getTagId() {
        return tag != null ? tag.getID() : null;
    }
}
