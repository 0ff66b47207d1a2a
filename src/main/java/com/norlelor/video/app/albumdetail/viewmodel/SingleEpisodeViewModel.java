/*
 * Loads album info for one album through the detail repository and posts the result to
 * activity-bound observers. request allows only one call in flight at a time through mRequesting,
 * which the repository callback clears before posting.
 */
package com.norlelor.video.app.albumdetail.viewmodel;

import android.app.Activity;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.data.epg.AlbumInfoResult;
import com.norlelor.video.lib.share.detailrepo.ResultCallback;
import com.norlelor.video.lib.share.detailrepo.RepositoryFactory;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.livedata.LiveData;
import com.norlelor.video.lib.share.livedata.Observer2;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.viewmodel.ViewModel;

public class SingleEpisodeViewModel extends ViewModel {
    private LiveData<AlbumInfoResult> mSingleResultLiveData = new LiveData<>();
    private Album mLastRequestAlbum = null;
    private boolean mRequesting = false;

    /**
     * 获取单剧集列表的LiveData
     *
     * @return LiveData，单剧集列表数据变化会通知LiveData
     */
    private LiveData<AlbumInfoResult> getSingleEpisodeList() {
        return mSingleResultLiveData;
    }

    /**
     * Replaces the holder rather than emptying it, so observers registered earlier stay on the old
     * instance and must observe again to get later results.
     */
    public void clearLiveData() {
        mSingleResultLiveData = new LiveData<>();
    }

    public boolean observe(Activity activity, Observer2<AlbumInfoResult> observer) {
        return getSingleEpisodeList().observe(activity, observer);
    }

    public void removeObserver(Observer2<AlbumInfoResult> observer) {
        getSingleEpisodeList().removeObserver(observer);
    }

    public void request(Album album) {
        // Calls made while a request is pending, or with a null album, are dropped silently rather
        // than queued.
        if (mRequesting || album == null) {
            return;
        }
        mRequesting = true;
        mLastRequestAlbum = album;
        // The logged-in state is passed as the isVip argument, and the channel id is sent as a
        // decimal string.
        boolean isVip = GetInterfaceTools.getIGalaAccountManager().isLogin(ResourceUtil.getContext());
        RepositoryFactory.getRepository().getAlbumInfo(isVip, album.qpId, album.tvQid, String
                .valueOf(album.chnId), new ResultCallback<AlbumInfoResult>() {
            @Override
            public void onResult(AlbumInfoResult result) {
                mRequesting = false;
                getSingleEpisodeList().postValue(result);
            }
        });
    }
}
