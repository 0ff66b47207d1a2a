/*
 * Loads a bitmap from the file path given to setPath and hands it to a ResultCallback wrapped in a
 * RequestResult. setPath must be called before load; with an empty path, load reports status 3 at
 * once on the caller's thread. Otherwise the file is decoded by BitmapUtils on an io thread, and
 * the outcome arrives on the Android main thread as status 1 with the bitmap, or status 3 when
 * decoding yields null or fails. Each subscription is registered with the inherited
 * DisposableHolder, so release cancels a pending load.
 */
package com.norlelor.video.app.recog.airecognize.datasource;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.video.lib.framework.core.utils.BitmapUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeDataFetcher;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultInfo;
import com.norlelor.video.player.feature.airecognize.data.RequestResult;
import com.norlelor.video.player.feature.airecognize.data.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * live片库的明星识别功能实现的数据源，方法2：获取截图的Bitmap接口请求
 * <p>
 *
 * @note 1、需要传递path字段
 */
public class GlobalAIScreenshotDataSource extends DisposableHolder implements AIRecognizeDataFetcher<Bitmap> {
    private static String TAG = "live/airecognize/GlobalAIScreenshotDataSource";

    private String path;//用于识别的图片地址
    /**
     * A new instance is created on each load call, and the asynchronous observer fills it before
     * it is passed to the listener.
     */
    private RequestResult<Bitmap> result;
    private ResultCallback<Bitmap> listener;

    public GlobalAIScreenshotDataSource() { }

    @Override
    public void load(RecognizeResultInfo params, ResultCallback<Bitmap> listener) {
        LogUtils.d(TAG, "requestData:", params, ",listener:", listener, ",mPath:", path);
        // The callback is kept in a field, so a newer load replaces the receiver of any result
        // that is still pending.
        this.listener = listener;
        result = new RequestResult<>();
        // Status 3 is the no-result outcome here, the same value that onError reports, and it
        // comes with an empty code.
        if (TextUtils.isEmpty(path)) {
            //没有图片，直接返回无结果
            result.setStatus(3);
            result.setCode("");
            notifyResult(result);
            return;
        }
        // Decoding runs on the io scheduler and results are observed on the main thread, so for
        // non-empty paths the listener runs on the UI thread.
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) {
                long time = System.currentTimeMillis();
                // The path is read again when the io thread runs, so a setPath call made in
                // between changes which file is decoded.
                Bitmap bitmap = TextUtils.isEmpty(path) ? null : BitmapUtils.get565BitmapFromFile(path);
                if (bitmap != null) {
                    emitter.onNext(bitmap);
                } else {
                    // Emitting an error instead of a null sends a failed decode to onError,
                    // because RxJava 2 does not allow null items.
                    emitter.onError(new Throwable("bitmap is null, path:" + path));
                }
                LogUtils.d(TAG, " updateScreenShot pathToBitmap cost time :", (System.currentTimeMillis() - time));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registering the disposable lets release cancel the decode before any
                        // result reaches the listener.
                        add(disposable);
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // subscribe only emits a non-null bitmap, so this branch just maps a null
                        // to status 3.
                        if (bitmap == null) {
                            result.setStatus(3);
                        } else {
                            result.setData(bitmap);
                            result.setStatus(1);
                        }
                        notifyResult(result);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils.e(TAG, "onError :", Log.getStackTraceString(throwable));
                        result.setStatus(3);
                        notifyResult(result);
                    }

                    // The source never calls onComplete, and the single onNext or onError has
                    // already notified the listener.
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * @param path 图片的绝对路径；
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 通知接口返回结果
     */
    private void notifyResult(RequestResult<Bitmap> result) {
        // With no callback registered, the result is dropped.
        if (listener != null) {
            listener.onResult(result);
        }
    }

}
