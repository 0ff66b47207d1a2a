/*
 * Works out the resource page id for the current album's channel, announces it through the page id
 * notifier and starts the page data loader with it. createObservable runs loadPageInfo on the
 * DetailAlbumLoader executor. The stream never emits items and completes on every path in
 * loadPageInfo, so the observer only disposes itself. The id comes from a fixed table in debug
 * builds or when the third-party version code is "999", and otherwise from the Channel's fields.
 * In both cases, single-detail and knowledge-detail intents pick other ids.
 */
package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;
import android.content.Intent;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.Channel;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.RxDetailObserver;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.detail.data.DetailAlbumLoader;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.common.configs.AppClientUtils;
import com.norlelor.video.lib.share.project.Project;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RPageInfoDataJob extends ActivityDetailJob {
    /**
     * Only written to the log.
     */
    private Boolean switchSourceRefresh;
    /**
     * Read once from the activity at construction; chooseResId and all the detail-type checks use
     * this intent.
     */
    private Intent intent;

    public RPageInfoDataJob(Activity activity, boolean switchSourceRefresh) {
        super(activity);
        this.switchSourceRefresh =  switchSourceRefresh;
        this.intent = this.activity.getIntent();
    }

    private void loadPageInfo(ObservableEmitter observableEmitter) {
        AlbumDetailViewModel viewModel = DetailDataManager.getViewModel(activity);
        Album album = null;
        // Prefers the album inside the video data, and falls back to the view model's own album
        // only when there is no video data.
        if (viewModel.getVideoData() == null) {
            album = viewModel.getAlbum();
        } else {
            album = viewModel.getVideoData().getAlbum();
        }

        // With no album there is no channel to look up, so the job completes without an error.
        if (album == null) {
            LogUtils.d("RPageInfoDataJob", "album is null");
            observableEmitter.onComplete();
            return;
        }
        int channelId = album.chnId;
        String resId = null;
        LogUtils.d("RPageInfoDataJob", new Object[]{">> onRun, mIsSwitchSourceRefresh = ", this.switchSourceRefresh, " ", "albumId=", album.qpId, ",channelId=", Integer.valueOf(channelId)});

        // A miss triggers one initChannelList and one more lookup, covering a channel list that
        // had not been loaded yet.
        Channel detailChannel = CreateInterfaceTools.createChannelProviderProxy().getChannelById(channelId);
        if (detailChannel == null) {
            CreateInterfaceTools.createChannelProviderProxy().initChannelList();
            detailChannel = CreateInterfaceTools.createChannelProviderProxy().getChannelById(channelId);
        }
        if (detailChannel == null) {
            LogUtils.e("RPageInfoDataJob", "resId is null!!");
            // With no channel the method completes the stream and returns.
            observableEmitter.onComplete();
            return;
        } else {
            if (AppClientUtils.isDebugMode() || "999".equals(Project.getInstance().getBuild().getApkThirdVersionCode())) {
                // fixed resource group ids per channel for debug builds
                switch (channelId) {
                    case 1:
                        resId = chooseResId("74", "419");
                        break;
                    // Worked case: channel 2 gives "75", or "407" when the intent is a single
                    // detail.
                    case 2:
                        resId = chooseResId("75", "407");
                        break;
                    case 3:
                        resId = chooseResId("80", "423");
                        break;
                    case 4:
                        resId = chooseResId("78", "425");
                        break;
                    case 6:
                        resId = chooseResId("76", "427");
                        break;
                    case 15:
                        resId = chooseResId("77", "426");
                        break;
                    case 26:
                        resId = chooseResId("250", "421");
                        break;
                    case 31:
                        resId = chooseResId("79", "424");
                        break;
                    default:
                        // Any channel not listed above, such as 5, takes this pair.
                        resId = chooseResId("81", "385");
                }

                // This check runs after the table, so a knowledge-detail intent overrides the
                // table's id, including a single-detail one.
                if (DetailConfig.isKnowledgeDetail(this.intent)) {
                    resId = "356";
                }
                LogUtils.d("RPageInfoDataJob", new Object[]{"execute debug , mChannelId=", Integer.valueOf(channelId), ",mResId=", resId});
            } else {
                // Release builds start from the channel's recResGroupId and keep it unless the
                // intent is single or knowledge detail.
                resId = detailChannel.recResGroupId;
                if (DetailConfig.isSingleDetail(this.intent)) {
                    LogUtils.d("RPageInfoDataJob", new Object[]{"single type resCroupid", detailChannel.recResGroupId, ",channel.nonPositivePageId=", detailChannel.nonPositivePageId});
                    // A single detail uses the channel's nonPositivePageId when it is non-empty,
                    // and otherwise the provider's single-detail page id.
                    if (!StringUtils.isEmpty(detailChannel.nonPositivePageId)) {
                        resId = detailChannel.nonPositivePageId;
                    } else {
                        resId = CreateInterfaceTools.createChannelProviderProxy().getSingleDetailPageId();
                    }
                } else if (DetailConfig.isKnowledgeDetail(this.intent)) {
                    resId = CreateInterfaceTools.createChannelProviderProxy().getDetailPageId();
                }
            }

            LogUtils.d("RPageInfoDataJob", "mResId=" + resId);
            // Listeners are told the id before the empty check, so they also receive an empty or
            // null id.
            DetailDataManager.getPageIdNotifier(activity).notifyPageIdChanged(resId);

            // An empty id skips loading and completes the stream.
            if (StringUtils.isEmpty(resId)) {
                observableEmitter.onComplete();
                return;
            }
            // The stream completes right after loadData returns; page data goes through the page
            // data loader, not through this stream.
            DetailDataManager.getPageDataLoader(activity).loadData(activity, resId, channelId);
            LogUtils.d("RPageInfoDataJob", "still run");
        }
        observableEmitter.onComplete();
    }

    private String chooseResId(String normalCase, String singleDetailCase) {
        // Returns the second argument for a single-detail intent and the first otherwise.
        return DetailConfig.isSingleDetail(this.intent)?  singleDetailCase : normalCase;
    }

    @Override
    public Observable createObservable() {
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter observableEmitter) {
                LogUtils.d("RPageInfoDataJob", " subscribe");
                loadPageInfo(observableEmitter);
            }
        })
                .subscribeOn(Schedulers.from(DetailAlbumLoader.EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public RxDetailObserver createObserver() {
        return new RxDetailObserver() {
            @Override
            public void onCompleteAccpet() {
                // Completion and error both just dispose; this job changes no view model state
                // from the observer.
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onErrorAccpet(Throwable throwable) {
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onNextAccpet(Object o) {

            }

            @Override
            public void onSubscribeAccept(Disposable d) {
            }
        };
    }
}
