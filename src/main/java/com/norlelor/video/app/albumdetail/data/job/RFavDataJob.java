/*
 * Reads the favourite flag for the current album and stores it in DetailDataManager. getObservable
 * records a start time and runs loadFavData on DetailAlbumLoader.EXECUTOR. loadFavData refreshes
 * the DetailAlbumUtils favourite fields from the album, then calls the repository's setFlag,
 * sending either the login auth cookie or the default user id depending on login state. The
 * resulting Boolean is emitted on the main thread, where the observer from getObserver saves it
 * with setFavData, or saves null on error. The inherited lastTime is shared by the subscribe step,
 * the repository callback and the observer, so each log line shows the time elapsed since the
 * previous step.
 */
package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.RxDetailObserver;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detailrepo.DetailRepository;
import com.norlelor.video.lib.share.detailrepo.RepositoryFactory;
import com.norlelor.video.lib.share.detailrepo.ResultCallback;
import com.norlelor.video.lib.share.detail.data.DetailAlbumLoader;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RFavDataJob extends ActivityDetailJob {
    /**
     * Last stream returned by getObservable; it is replaced on each call.
     */
    private Observable observable;

    public RFavDataJob(Activity activity) {
        super(activity);
    }

    private void loadFavData(final ObservableEmitter<Boolean> fObservableEmitter) {
        final Album album = DetailDataManager.getInstance(activity).getCurrentAlbum();
        // Without an album no request is made, and a live subscriber receives a
        // NullPointerException as the error.
        if (album == null) {
            LogUtils.e("RFavDataJob", ">> request: invalid info!");
            if (fObservableEmitter.isDisposed()) {
                LogUtils.d("RFavDataJob", " observableEmitter is disposed");
                return;
            }
            RuntimeException exception = new NullPointerException("invalid info!");
            fObservableEmitter.onError(exception);
            return;
        }
        // Must run before the two static reads below, which take favSubType and favSubKey as
        // refreshed for this album.
        DetailAlbumUtils.updateFavData(album);
        String cid = DetailAlbumUtils.favSubType;
        String tid = DetailAlbumUtils.favSubKey;
        String cookie;
        // Both branches pass the same arguments to setFlag except the first flag and the cookie:
        // logged-in users send true with the auth cookie, and others send false with the default
        // user id in the cookie position.
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(activity)) {
            cookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
            DetailRepository repository = RepositoryFactory.getRepository();
            // On this branch a missing repository raises an error, as on the logged-out branch.
            if (repository == null) {
                LogUtils.d("RFavDataJob", "repository is null");
                fObservableEmitter.onError(new Exception("repository is null"));
                return;
            }
            repository.setFlag(true, tid, cid, cookie, String.valueOf(album.chnId), new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean isFav) {
                    // Example: subscribe sets lastTime to 1000 and this callback runs at 1350, so
                    // 350 is logged and lastTime becomes 1350 for the observer's logs.
                    long curTime = System.currentTimeMillis();
                    long time = curTime - lastTime;
                    lastTime = curTime;
                    LogUtils.d("Detail-Init", ">>RFavDataJob onSuccess user time :", time);
                    if (fObservableEmitter.isDisposed()) {
                        LogUtils.d("RFavDataJob", " observableEmitter is disposed");
                        return;
                    }
                    // A null result is treated as failure, which leads the observer to store null
                    // as the favourite data.
                    if (isFav == null) {
                        fObservableEmitter.onError(new Exception("RFavDataJob error !!!"));
                    } else {
                        fObservableEmitter.onNext(isFav);
                        fObservableEmitter.onComplete();
                    }
                }
            });
        } else {
            cookie = AppRuntimeEnv.get().getDefaultUserId();
            DetailRepository repository = RepositoryFactory.getRepository();
            if (repository == null) {
                LogUtils.d("RFavDataJob", "repository is null");
                fObservableEmitter.onError(new Exception("repository is null"));
                return;
            }
            // Same handling as the logged-in callback, so results are processed identically
            // whatever the login state.
            repository.setFlag(false, tid, cid, cookie, String.valueOf(album.chnId), new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean isFav) {
                    long curTime = System.currentTimeMillis();
                    long time = curTime - lastTime;
                    lastTime = curTime;
                    LogUtils.d("Detail-Init", ">>RFavDataJob onSuccess user time :", time);
                    if (fObservableEmitter.isDisposed()) {
                        LogUtils.d("RFavDataJob", " observableEmitter is disposed");
                        return;
                    }
                    if (isFav == null) {
                        fObservableEmitter.onError(new Exception("RFavDataJob error !!!"));
                    } else {
                        fObservableEmitter.onNext(isFav);
                        fObservableEmitter.onComplete();
                    }
                }
            });
        }
    }

    public Observable getObservable() {
        observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                LogUtils.d("RFavDataJob", "subscribe");
                // Set at subscription on the executor thread, so the first callback measures how
                // long the request took.
                lastTime = System.currentTimeMillis();
                loadFavData(e);
            }
        }).subscribeOn(Schedulers.from(DetailAlbumLoader.EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    public RxDetailObserver getObserver() {
        return new RxDetailObserver<Boolean>() {
            @Override
            public void onNextAccpet(Boolean isfav) {
                // lastTime is not reset here, so onComplete also measures from the callback: with
                // lastTime at 1350, onNext at 1400 logs 50 and onComplete at 1410 logs 60.
                long curTime = System.currentTimeMillis();
                long time = curTime - lastTime;
                LogUtils.d("Detail-Init", ">>RFavDataJob MAIN== onNext user time :", time);
                // Runs on the main thread because of observeOn, so DetailDataManager is updated
                // there.
                DetailDataManager.getInstance(activity).setFavData(isfav);
            }

            @Override
            public void onCompleteAccpet() {
                long curTime = System.currentTimeMillis();
                long time = curTime - lastTime;
                LogUtils.d("Detail-Init", ">>RFavDataJob MAIN== onComplete user time :", time);
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onErrorAccpet(Throwable throwable) {
                // The whole handler is wrapped so that an exception while disposing or storing
                // null is swallowed; only the original throwable's stack trace is printed.
                try {
                    long curTime = System.currentTimeMillis();
                    long time = curTime - lastTime;
                    LogUtils.d("Detail-Init", ">>RFavDataJob MAIN== onError user time :", time);
                    if (!isDisposed()) {
                        dispose();
                    }
                    // Storing null marks the favourite lookup as failed.
                    DetailDataManager.getInstance(activity).setFavData(null);
                } catch (Exception e2) {
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onSubscribeAccept(Disposable d) {

            }
        };
    }
}
