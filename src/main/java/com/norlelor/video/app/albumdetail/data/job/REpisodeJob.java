/*
 * Produces the episode list for the current album as EpisodeEntity values, through either an Rx
 * stream or a one-shot callback. getObservable runs fetchAlbumEpisodes on
 * DetailAlbumLoader.EXECUTOR and emits on the main thread. fetchAlbumEpisodes picks request flags
 * from getRequestType and passes each ShareDataManager result to deliverEpisodes. deliverEpisodes
 * stamps each entity with the job id as updateTime and stores it in DetailDataManager before
 * emitting, so the stored entity and the emitted one match. deliver is a separate path that builds
 * a fresh entity without storing it; albums that fail hasSpecialQpIdEnding get an empty entity on
 * the stream path and null on the callback path.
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
import com.norlelor.video.lib.share.detail.data.callback.ResultCallback;
import com.norlelor.video.lib.share.detail.data.entity.EpisodeListEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class REpisodeJob extends AlbumIdDetailJob<EpisodeEntity> {
    /**
     * Source of episode lists, supplied by the constructor and used by both the stream and
     * callback paths.
     */
    private ShareDataManager dataSource;

    public REpisodeJob(Activity activity, long jobId, ShareDataManager dataSource) {
        super(activity, jobId);
        this.dataSource = dataSource;
    }

    private void fetchAlbumEpisodes(final ObservableEmitter<EpisodeEntity> observableEmitter) {
        Album album = DetailDataManager.getInstance(activity).getCurrentAlbum();
        // Non-matching albums emit an empty entity and complete, so subscribers get a value rather
        // than an error.
        if (!AlbumInfoTools.hasSpecialQpIdEnding(album)) {
            LogUtils.d("REpisodeJob", "album type is not album !!!");
            // Unlike the empty entity built in deliverEpisodes, this one is neither stamped with
            // the job id nor stored in DetailDataManager.
            EpisodeEntity entity = new EpisodeEntity(activity, 0);
            observableEmitter.onNext(entity);
            observableEmitter.onComplete();
            return;
        }
        // Request types 0 and 1 pass true as the third getEpisodeList argument, and any other type
        // passes false; both pass false as the second, where deliver passes true.
        int dataType = getRequestType();
        if (dataType == 0 || dataType == 1) {
            dataSource.getEpisodeList(album.qpId, false, true, new ResultCallback<EpisodeListEntity>() {
                @Override
                public void onResult(EpisodeListEntity entity) {
                    deliverEpisodes(entity, observableEmitter);
                }
            });
        } else {
            dataSource.getEpisodeList(album.qpId, false, false, new ResultCallback<EpisodeListEntity>() {
                @Override
                public void onResult(EpisodeListEntity entity) {
                    deliverEpisodes(entity, observableEmitter);
                }
            });
        }
    }

    private void deliverEpisodes(EpisodeListEntity listEntity, final ObservableEmitter<EpisodeEntity> observableEmitter) {
        // A disposed subscriber causes an early return, so neither the emission nor the
        // DetailDataManager update happens.
        if (observableEmitter.isDisposed()) {
            LogUtils.d("REpisodeJob", " observableEmitter is disposed");
            return;
        }
        // A failed request is not an error on this stream: an empty, stamped entity replaces the
        // stored one and the stream completes.
        if (listEntity == null) {
            LogUtils.d("REpisodeJob", "request error !!!");
            EpisodeEntity entity = new EpisodeEntity(activity, 0);
            entity.updateTime = getJobId();
            DetailDataManager.getInstance(activity).setEpisodeEntity(entity);
            observableEmitter.onNext(entity);
            observableEmitter.onComplete();
        } else {
            // A partial result is stored and emitted without onComplete, so the stream stays open
            // until a later result marked complete arrives.
            if (!listEntity.complete) {
                EpisodeEntity entity = new EpisodeEntity(activity, 0);
                entity.setEpisodes(listEntity.episodes, listEntity.total, listEntity.complete);
                entity.updateTime = getJobId();
                DetailDataManager.getInstance(activity).setEpisodeEntity(entity);
                observableEmitter.onNext(entity);
            } else {
                // The currently stored entity decides how a complete result is merged.
                final EpisodeEntity entity = DetailDataManager.getInstance(activity).getEpisodeEntity();
                EpisodeEntity tempEntity;
                // When a stored entity exists and reports no more episodes, the new list is
                // applied with updateEpisodes to the result of copy(); otherwise, including when
                // nothing is stored, setEpisodes fills a fresh entity.
                if (entity != null && !entity.isHasMore()) {
                    tempEntity = entity.copy();
                    tempEntity.updateEpisodes(listEntity.episodes, listEntity.total, listEntity.complete);
                } else {
                    tempEntity = new EpisodeEntity(activity, 0);
                    tempEntity.setEpisodes(listEntity.episodes, listEntity.total, listEntity.complete);
                }
                // updateTime holds the job id, not a clock time, marking which job wrote the
                // stored entity.
                tempEntity.updateTime = getJobId();
                DetailDataManager.getInstance(activity).setEpisodeEntity(tempEntity);
                observableEmitter.onNext(tempEntity);
                observableEmitter.onComplete();
            }
        }
    }

    @Override
    protected void deliver(final ResultCallback<EpisodeEntity> callback) {
        if (callback == null) {
            LogUtils.d("REpisodeJob", "observer is null!!!");
            return;
        }
        Album album = DetailDataManager.getInstance(activity).getCurrentAlbum();
        if (!AlbumInfoTools.hasSpecialQpIdEnding(album)) {
            LogUtils.d("REpisodeJob", "album type is not album !!!");
            callback.onResult(null);
            return;
        }
        dataSource.getEpisodeList(album.qpId, true, false, new ResultCallback<EpisodeListEntity>() {
            @Override
            public void onResult(EpisodeListEntity object) {
                if (object == null) {
                    LogUtils.d("REpisodeJob", "request error !!!");
                    callback.onResult(null);
                } else {
                    // This entity gets no updateTime stamp and is not stored in DetailDataManager;
                    // only the callback receives it.
                    EpisodeEntity entity = new EpisodeEntity(activity, 0);
                    entity.setEpisodes(object.episodes, object.total, object.complete);
                    callback.onResult(entity);
                }
            }
        });
    }

    public Observable getObservable() {
        // No request starts until subscription, and each subscription issues its own.
        return Observable.create(new ObservableOnSubscribe<EpisodeEntity>() {
            @Override
            public void subscribe(ObservableEmitter<EpisodeEntity> e) {
                LogUtils.d("Detail-Init", ">>REpisodeJob subscribe");
                fetchAlbumEpisodes(e);
            }
        })
                .subscribeOn(Schedulers.from(DetailAlbumLoader.EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public RxDetailObserver getObserver() {
        return new RxDetailObserver<EpisodeEntity>() {
            @Override
            public void onNextAccpet(EpisodeEntity episodeEntity) {
            }

            @Override
            public void onCompleteAccpet() {
                // Disposing on completion releases the subscription; the guard skips a second
                // dispose.
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onErrorAccpet(Throwable throwable) {
                if (!isDisposed()) {
                    dispose();
                }
                // Errors dispose first and then report status 128 through updateStatus.
                updateStatus(128);
            }

            @Override
            public void onSubscribeAccept(Disposable d) {

            }
        };
    }
}
