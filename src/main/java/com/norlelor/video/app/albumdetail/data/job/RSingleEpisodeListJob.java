/*
 * Loads the single-episode list for the album in the view model and publishes it as a type-2
 * EpisodeEntity page. createObservable wraps loadEpisodes, which subscribes on
 * DetailAlbumLoader.EXECUTOR and delivers on the main thread. The observer from createObserver is
 * meant for that stream: it stamps the job id into each entity and stores it as page info. If the
 * stream errors, the observer reports status 128 through updateStatus. The inserted album at index
 * 0 and the poster copy mean the page shows the album itself ahead of its episodes.
 */
package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;
import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.RxDetailObserver;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeEntity;
import com.norlelor.video.app.albumdetail.utils.debug.FakeExceptionHelper;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.epg.AlbumInfoResult;
import com.norlelor.video.lib.share.detail.data.DetailAlbumLoader;
import com.norlelor.video.lib.share.detail.data.ShareDataManager;
import com.norlelor.video.lib.share.detail.data.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RSingleEpisodeListJob extends AlbumIdDetailJob {
    private ShareDataManager episodeLoader;

    public RSingleEpisodeListJob(Activity activity, long jobId, ShareDataManager episodeLoader) {
        super(activity, jobId);
        this.episodeLoader = episodeLoader;
    }

    /**
     * The view model returned by getViewModel is dereferenced without a null check. A null album
     * is the only case that ends in onError here, which leads the observer to report status 128.
     */
    private void loadEpisodes(final ObservableEmitter<EpisodeEntity> observableEmitter){
        Album album = DetailDataManager.getViewModel(activity).getAlbum();
        if(album == null){
            LogUtils.e("Detail-Init", "SingleEpisodeList album is null ");
            observableEmitter.onError(new Exception("album is null "));
            return;
        }
        // The album's channel id is passed as a String, built with String.valueOf from the numeric
        // chnId.
        episodeLoader.getSingleEpisodeList(album.qpId,album.tvQid, String.valueOf(album.chnId), false, new ResultCallback<AlbumInfoResult>() {
            @Override
            public void onResult(AlbumInfoResult albumInfoResult) {
                LogUtils.i("Detail-Init", ">>RSingleEpisodeJob onChange error :" , albumInfoResult.error);
                // The loader answers through a callback that can arrive after the subscriber has
                // disposed. In that case nothing is emitted and the stream is neither completed
                // nor errored.
                if(observableEmitter.isDisposed()){
                    LogUtils.i("Detail-Init", " observableEmitter is disposed");
                    return;
                }
                int count = 0;
                // A failed request is not turned into an error. It emits an empty type-2 entity
                // and then completes, so updateStatus(128) is not reached on this path.
                if(!albumInfoResult.success){
                    observableEmitter.onNext(new EpisodeEntity(activity, 2));
                }else {
                    List<EPGData> epgDatas = albumInfoResult.data;
                    if (epgDatas != null) {
                        // Each item's posterPic is overwritten with its albumPic before the list
                        // is handed to the entity.
                        for (EPGData epgData : epgDatas) {
                            epgData.posterPic = epgData.albumPic;
                        }
                        count = epgDatas.size();
                    }
                    EpisodeEntity currentEntity = DetailDataManager.getViewModel(activity).getPageInfo();
                    Album currentAlbum = DetailDataManager.getViewModel(activity).getAlbum();
                    // The total passed is count + 1 because the album itself is inserted at index
                    // 0 below. For example, 5 EPG items give a total of 6: the album at position 0
                    // and the five episodes after it.
                    if(!ListUtils.isEmpty(epgDatas)) {
                        EpisodeEntity entity = new EpisodeEntity(activity, 2);
                        FakeExceptionHelper.markEpgData(epgDatas);
                        entity.setEpgEpisodes(epgDatas, count + 1, false);
                        Album albumInfo = DetailDataManager.getViewModel(activity).getAlbum();
                        // When the album has no tvName, its name is copied into it so the entry
                        // inserted at index 0 has a title to show.
                        if (albumInfo != null && TextUtils.isEmpty(albumInfo.tvName)) {
                            albumInfo.tvName = albumInfo.name;
                        }
                        entity.addEpisode(0, albumInfo, true);
                        observableEmitter.onNext(entity);
                    }else{
                        // A successful but empty list re-emits whatever page info the view model
                        // already holds, so the observer stores it again with the new job id.
                        observableEmitter.onNext(currentEntity);
                    }
                }
                // Reached after every branch that emitted, so each non-disposed result ends in
                // exactly one onNext followed by onComplete.
                observableEmitter.onComplete();
            }
        });
    }

    public Observable createObservable(){
        Observable<EpisodeEntity> queryObservable = Observable.create(new ObservableOnSubscribe<EpisodeEntity>() {
            @Override
            public void subscribe(final ObservableEmitter<EpisodeEntity> observableEmitter) throws Exception {
                LogUtils.i("Detail-Init", ">>RSingleEpisodeJob subscribe");
                loadEpisodes(observableEmitter);
            }
        });
        // Subscription work runs on the shared loader executor. observeOn moves every observer
        // callback to the main thread, whichever thread the loader's callback used.
        return queryObservable
                .subscribeOn(Schedulers.from(DetailAlbumLoader.EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public RxDetailObserver createObserver(){
        RxDetailObserver observer = new RxDetailObserver<EpisodeEntity>() {
            @Override
            public void onSubscribeAccept(Disposable disposable) {
            }

            @Override
            public void onCompleteAccpet() {
                if(!isDisposed()){
                    dispose();
                }
            }

            @Override
            public void onErrorAccpet(Throwable throwable) {
                if(!isDisposed()) {
                    dispose();
                }
                updateStatus(128);
            }

            @Override
            public void onNextAccpet(EpisodeEntity entity) {
                // The job id is written into updateTime before the entity replaces the view
                // model's page info.
                entity.updateTime = getJobId();
                DetailDataManager.getViewModel(activity).setPageInfo(entity);
            }
        };
        return observer;
    }
}
