/*
 * Loads the source episode list for albums that pass AlbumInfoTools.hasSpecialQpIdEnding and
 * builds a type-1 EpisodeEntity from it. loadEpisodes writes the page info into the view model
 * itself, inside the loader callback, and stamps each entity with the job id. An incomplete list
 * is emitted without completing, so one subscription can store several entities in turn. deliver
 * requests with the opposite pair of flags and hands its entity only to the caller's callback,
 * never to the view model. Because loadEpisodes stores everything itself, the observer's onNext
 * does nothing; only its error path acts, reporting status 128.
 */
package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.RxDetailObserver;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeEntity;
import com.norlelor.video.app.albumdetail.utils.AlbumInfoTools;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.data.DetailAlbumLoader;
import com.norlelor.video.lib.share.detail.data.ShareDataManager;
import com.norlelor.video.lib.share.detail.data.entity.EpisodeListEntity;
import com.norlelor.video.lib.share.detail.data.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RSourceEpisodeListJob extends AlbumIdDetailJob<EpisodeEntity> {
    private ShareDataManager episodeLoader;

    public RSourceEpisodeListJob(Activity activity, long jobId, ShareDataManager episodeLoader) {
        super(activity, jobId);
        this.episodeLoader = episodeLoader;
    }

    private void loadEpisodes(final ObservableEmitter<EpisodeEntity> observableEmitter){
        Album album = DetailDataManager.getViewModel(activity).getAlbum();
        // For albums that fail the qpId check, an empty type-1 entity is emitted and the stream
        // completes without any request. This path does not write page info, and the observer
        // ignores onNext, so the view model is left unchanged.
        if (!AlbumInfoTools.hasSpecialQpIdEnding(album)) {
            LogUtils.i("RSourceEpisodeListJob", "album type is not album !!!");
            observableEmitter.onNext(new EpisodeEntity(activity, 1));
            observableEmitter.onComplete();
            return;
        }

        // The boolean arguments here are false, true. deliver passes true, false for the same two
        // positions.
        episodeLoader.getEpisodeList(album.qpId, false, true, new ResultCallback<EpisodeListEntity>() {
            @Override
            public void onResult(EpisodeListEntity episodeListEntity) {
                if(observableEmitter.isDisposed()){
                    LogUtils.i("RSourceEpisodeListJob", " observableEmitter is disposed");
                    return;
                }
                // A null result counts as a failed request but not as a stream error. An empty
                // entity is stored and the stream completes, so status 128 is not reported.
                if (episodeListEntity == null) {
                    LogUtils.i("RSourceEpisodeListJob", "request error !!!");
                    EpisodeEntity entity = new EpisodeEntity(activity, 1);
                    entity.updateTime = getJobId();
                    DetailDataManager.getViewModel(activity).setPageInfo(entity);
                    observableEmitter.onNext(entity);
                    observableEmitter.onComplete();
                } else {
                    // The emitter is left open, so a later onResult for the same request can still
                    // store a newer entity and then complete.
                    if (!episodeListEntity.complete) {
                        // incomplete list: emit without completing the stream
                        EpisodeEntity entity = new EpisodeEntity(activity, 1);
                        entity.setSourceEpisodeList(episodeListEntity.episodes, episodeListEntity.total, episodeListEntity.complete);
                        entity.updateTime = getJobId();
                        DetailDataManager.getViewModel(activity).setPageInfo(entity);
                        observableEmitter.onNext(entity);
                    } else {
                        EpisodeEntity currentEntity = DetailDataManager.getViewModel(activity).getPageInfo();
                        EpisodeEntity newEntity;
                        // A fresh entity is built when there is no current page or the current
                        // page reports more to load. Otherwise the new list is merged into copy()
                        // of the stored entity rather than into the stored object itself.
                        if (currentEntity == null || currentEntity.isHasMore()) {
                            newEntity = new EpisodeEntity(activity, 1);
                            newEntity.setSourceEpisodeList(episodeListEntity.episodes, episodeListEntity.total, episodeListEntity.complete);
                        } else {
                            newEntity = currentEntity.copy();
                            newEntity.updateSourceList(episodeListEntity.episodes, episodeListEntity.total, episodeListEntity.complete);
                        }
                        // Every entity written on the complete path carries this job's id as its
                        // updateTime.
                        newEntity.updateTime = getJobId();
                        DetailDataManager.getViewModel(activity).setPageInfo(newEntity);
                        observableEmitter.onNext(newEntity);
                        observableEmitter.onComplete();
                    }
                }
            }
        });
    }

    @Override
    protected void deliver(final ResultCallback<EpisodeEntity> observer) {
        // With no callback there is nobody to deliver to, so no request is made.
        if (observer == null) {
            LogUtils.i("RSourceEpisodeListJob", "observer is null !!!");
            return;
        }
        Album album = DetailDataManager.getViewModel(activity).getAlbum();
        // Unlike loadEpisodes, this branch never calls the observer at all. A caller waiting on
        // the callback gets no answer for such albums.
        if (!AlbumInfoTools.hasSpecialQpIdEnding(album)) {
            LogUtils.i("RSourceEpisodeListJob", "album type is not album !!!");
            return;
        }
        episodeLoader.getEpisodeList(album.qpId, true, false, new ResultCallback<EpisodeListEntity>() {
            @Override
            public void onResult(EpisodeListEntity episodeListEntity) {
                if (episodeListEntity == null) {
                    LogUtils.i("RSourceEpisodeListJob", "request error !!!");
                    // A failed request reaches the caller as a null result.
                    observer.onResult(null);
                } else {
                    // Unlike loadEpisodes, this path sets no updateTime and never writes to the view
                    // model. The caller decides what to do with the entity.
                    EpisodeEntity entity = new EpisodeEntity(activity, 1);
                    entity.setSourceEpisodeList(episodeListEntity.episodes, episodeListEntity.total, episodeListEntity.complete);
                    observer.onResult(entity);
                }
            }
        });
    }

    public Observable createObservable(){
        Observable<EpisodeEntity> queryObservable = Observable.create(new ObservableOnSubscribe<EpisodeEntity>() {
            @Override
            public void subscribe(final ObservableEmitter<EpisodeEntity> observableEmitter) throws Exception {
                LogUtils.i("Detail-Init", ">>RSourceEpisodeJob subscribe");
                loadEpisodes(observableEmitter);
            }
        });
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
                // loadEpisodes never calls onError itself, so this runs only when subscribe
                // throws, for example on a null view model. Observable.create routes such an
                // exception to onError.
                if(!isDisposed()) {
                    dispose();
                }
                updateStatus(128);
            }

            @Override
            public void onNextAccpet(EpisodeEntity entity) {
            }
        };
        return observer;
    }
}
