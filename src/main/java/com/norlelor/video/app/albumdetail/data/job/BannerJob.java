/*
 * Fetches cover (banner) info for the album shown in the activity and passes it to a linked
 * DetailBannerImageJob, without emitting any item itself. On subscription it stamps
 * startTimeMillis and takes the album from the view model's video data, or from the view model
 * itself when there is no video data. It then derives an album type code and asks the repository
 * for the cover info, using the account's auth cookie. Every outcome ends the stream with
 * onComplete, so a missing album, repository or result skips the banner instead of failing the
 * load.
 */
package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.data.entity.CoverInfoEntity;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.detailrepo.DetailRepository;
import com.norlelor.video.lib.share.detailrepo.ResultCallback;
import com.norlelor.video.lib.share.detailrepo.RepositoryFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Description: 活动banner请求
 */
public class BannerJob extends ActivityDetailJob {
    /**
     * Optional consumer of the result, set through setBannerImageJob; if it is not set, the
     * fetched cover info is dropped.
     */
    private DetailBannerImageJob bannerImageJob;

    public BannerJob(Activity activity) {
        super(activity);
    }

    public Observable createObservable() {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) {
                LogUtils.i("Detail-Init", ">>RBannerJob subscribe ");
                startTimeMillis = System.currentTimeMillis();
                requestBanner(emitter);
            }
        });
    }


    private void requestBanner(final ObservableEmitter<Object> emitter) {
        String authCookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        AlbumDetailViewModel viewModel = DetailDataManager.getViewModel(activity);
        // When video data exists, its album is used even if it is null; the null check below then
        // completes the stream.
        Album album;
        if (viewModel.getVideoData() == null) {
            album = viewModel.getAlbum();
        } else {
            album = viewModel.getVideoData().getAlbum();
        }
        if (album == null) {
            LogUtils.i("RBannerJob", "album is null");
            emitter.onComplete();
            return;
        }
        //默认值是“1”
        String albumType = "1";
        // The checks run in order and the first match wins. A VIP-only album that is also a coupon
        // album gets "2", not "3", and an album matching none of them keeps "1".
        if (viewModel.isTipEnabled()) {
            albumType = "7";
        } else if (DetailAlbumUtils.isVipOnly(album)) {
            albumType = "2";
        } else if (album.isCoupon()) {
            albumType = "3";
        } else if (DetailAlbumUtils.isSinglePayOnly(album)) {
            albumType = "4";
        }
        DetailRepository repository = RepositoryFactory.getRepository();
        if (repository == null) {
            LogUtils.i("RBannerJob", "repository is null");
            // A missing repository completes the stream, so the banner is simply skipped.
            emitter.onComplete();
            return;
        }
        repository.getCoverInfo(authCookie, album.qpId, albumType, String.valueOf(album.chnId), new ResultCallback<CoverInfoEntity>() {
            @Override
            public void onResult(final CoverInfoEntity result) {
                LogUtils.i("Detail-Init", ">>RBannerJob result entity = ", result);
                // A result that arrives after disposal is ignored, so the image job is not given
                // stale info.
                if (emitter.isDisposed()) {
                    LogUtils.i("RBannerJob", " observableEmitter is disposed");
                    return;
                }
                if (result == null) {
                    emitter.onComplete();
                } else {
                    // The image job reads this info only when its own stream is subscribed, so
                    // this store must happen before that subscription.
                    if (bannerImageJob != null) {
                        bannerImageJob.setAlbumInfo(result);
                    }
                    emitter.onComplete();
                }
            }
        });
    }

    public void setBannerImageJob(DetailBannerImageJob job) {
        this.bannerImageJob = job;
    }
}
