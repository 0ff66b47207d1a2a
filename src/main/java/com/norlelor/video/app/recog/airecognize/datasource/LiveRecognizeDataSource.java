/*
 * Sends a screenshot file to an image-recognition API and turns the returned matches into
 * RecognizeResultBean entries for a ResultCallback. Callers first call configure with a path and
 * an enabled flag, may call setSourceId, and then call load. load checks the flag and the path,
 * and requestImageRecog Base64-encodes the file and calls ImageRecogApi on an io thread. The
 * response is delivered on the main thread to handleRecognizeResult or to the error branch. Every
 * reported outcome passes through notifyResult, which also sends an error pingback for status 3.
 * Subscriptions are held by the inherited DisposableHolder, so release cancels a pending request.
 */
package com.norlelor.video.app.recog.airecognize.datasource;

import android.text.TextUtils;

import com.norlelor.video.app.recog.airecognize.GlobalAIRecognizeHelper;
import com.norlelor.video.app.recog.airecognize.imageutil.BitmapEncoder;
import com.norlelor.video.app.recog.airecognize.imageutil.RecogPingBackExtras;
import com.norlelor.video.app.recog.airecognize.model.ImageRecog;
import com.norlelor.video.app.recog.airecognize.model.ImageRecogModel;
import com.norlelor.video.app.recog.airecognize.pingback.AIRecogPingBack;
import com.norlelor.video.app.recog.airecognize.repository.ImageRecogApi;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeDataFetcher;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultInfo;
import com.norlelor.video.player.feature.airecognize.data.RequestResult;
import com.norlelor.video.player.feature.airecognize.data.ResultCallback;
import com.sccngitv.rzd.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * live片库的明星识别功能实现的数据源，方法1：直接传输图片path
 * <p>
 *
 * @note 1、需要传递path、enabled字段
 */
public class LiveRecognizeDataSource extends DisposableHolder implements AIRecognizeDataFetcher<List<RecognizeResultBean>> {
    private static String TAG = "live/airecognize/LiveRecognizeDataSource";

    private ImageRecogApi recogFetcher;
    private String path;//用于识别的图片地址
    /**
     * This is replaced on each load, and onAIRecognizeNotSupported and handleRecognizeResult write
     * into it, so both require that load has run first.
     */
    private RequestResult<List<RecognizeResultBean>> result;
    private ResultCallback<List<RecognizeResultBean>> listener;
    private boolean enabled;
    /**
     * This is set just before the API call, so the logged cost times cover the network request and
     * not the encoding.
     */
    private long startTime;
    /**
     * This is sent as qpid in error and picture-error pingbacks; it stays empty unless setSourceId
     * is called.
     */
    private String sourceId = "";

    public LiveRecognizeDataSource() {
        recogFetcher = new ImageRecogApi();
    }

    @Override
    public void load(RecognizeResultInfo params, ResultCallback<List<RecognizeResultBean>> listener) {
        LogUtils.d(TAG, "requestData:", params, ",listener:", listener, ",path:", path);
        result = new RequestResult<>();
        this.listener = listener;
        // The playback position from params is stored before the checks, so every reported result
        // carries it, failures included.
        result.setPosition(params.getMillis());
        // When disabled, load returns without notifying the listener, so the caller gets no
        // callback for this request.
        if (!enabled) {
            LogUtils.d(TAG, "requestData: no request data");
            return;
        }
        // An empty path reports status 3, so notifyResult also submits an error pingback.
        if (TextUtils.isEmpty(path)) {
            //没有图片，直接返回无结果
            result.setStatus(3);
            result.setCode("");
            notifyResult(result);
            return;
        }
        requestImageRecog(path);
    }

    /**
     * 通知接口返回结果
     */
    private void notifyResult(RequestResult<List<RecognizeResultBean>> result) {
        // Only status 3 triggers the error pingback; status 5 (nothing recognised) and status 0 do
        // not.
        if (result.getStatus() == 3) {
            AIRecogPingBack.forError(sourceId, "0").submit();
        }
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * 请求图片检索接口
     * 把 requestImageRecog 操作从 主线程 拿到子线程上面执行
     *
     * @param path 图片地址
     */
    private void requestImageRecog(String path) {
        // Encoding and the API call both run inside flatMap on the io scheduler, which keeps file
        // reading off the main thread.
        Observable.just(path)
                .flatMap(new Function<String, ObservableSource<ImageRecog>>() {
                    @Override
                    public ObservableSource<ImageRecog> apply(String path) throws Exception {
                        // An empty encoding is still passed on to recognize; uploadScreenshot
                        // reports it only through a pingback.
                        String pictureBytes = uploadScreenshot(path);
                        return recogFetcher.recognize(pictureBytes, "request_image_recog");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ImageRecog>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        add(disposable);
                    }

                    @Override
                    public void onNext(ImageRecog recog) {
                        LogUtils.d(TAG, "imageRecog onNext:", recog, " cost time:", System.currentTimeMillis() - startTime);
                        // Conversion to models happens on the main thread, and
                        // handleRecognizeResult then filters and maps them.
                        List<ImageRecogModel> models = recog.toImageRecogModelList();
                        handleRecognizeResult(models);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, "onRequestImageRecog onError: ", e);
                        LogUtils.d(TAG, "imageRecog onError cost time:", System.currentTimeMillis() - startTime);
                        // Any error from the flatMap chain or the API ends here and is reported as
                        // status 3.
                        result.setStatus(3);
                        // Here the url field carries the user-facing no-data message text.
                        result.setUrl(ResourceUtil.getStr(R.string.a_oprlive_airecognize_no_data));
                        notifyResult(result);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 编码图片，返回编码结果
     *
     * @param path 图片地址
     */
    private String uploadScreenshot(String path) {
        long time = System.currentTimeMillis();
        // This runs on the io thread because it is called from the flatMap function.
        String imageBase64 = BitmapEncoder.encodeImageToBase64(path);
        LogUtils.d(TAG, " Bitmap2Bytes cost time :", (System.currentTimeMillis() - time));
        // An empty result only triggers the picture-error pingback; the string is still returned
        // and sent.
        if (TextUtils.isEmpty(imageBase64)) {
            LogUtils.d(TAG, " uploadScreenShot image is null ");
            AIRecogPingBack.forPicError(sourceId).submit();
        }
        startTime = System.currentTimeMillis();
        return imageBase64;
    }

    /**
     * Reports that recognition is unsupported with status 3, so it also fires the error pingback;
     * it reuses result and therefore needs a prior load.
     */
    public void onAIRecognizeNotSupported() {
        LogUtils.d(TAG, "onAIRecognizeNoSupport");
        result.setStatus(3);
        result.setUrl(ResourceUtil.getStr(R.string.a_oprlive_airecognize_not_support));
        result.setCode("");
        notifyResult(result);
    }

    /**
     * 识别结果处理
     *
     * @param result 识别的图片列表
     */
    public void handleRecognizeResult(List<ImageRecogModel> result) {
        List<RecognizeResultBean> list;
        // A null or empty list becomes status 5 with the no-data message, which keeps it apart
        // from the failure status 3.
        if (ListUtils.isEmpty(result)) {
            this.result.setStatus(5);
            this.result.setUrl(ResourceUtil.getStr(R.string.a_oprlive_airecognize_no_data));
            notifyResult(this.result);
            LogUtils.d(TAG, "onRecognizeResult no result");
            return;
        }
        list = new ArrayList<>();
        for (ImageRecogModel model : result) {
            // Models without a qipuId are skipped; for example, three models where one id is empty
            // give a list of two entries.
            if (TextUtils.isEmpty(model.qipuId)) {
                continue;
            }
            RecognizeResultBean bean = new RecognizeResultBean();
            bean.setResType("star");
            bean.setResId(model.qipuId);
            bean.setPic(model.thumbUrl);
            bean.setShortName(model.title);
            bean.setLongName(model.title);
            // The birthday is prefixed with a localized label, or the description is left empty
            // when the birthday is empty.
            bean.setDesc(TextUtils.isEmpty(model.birthday) ? ""
                    : ResourceUtil.getStr(R.string.a_oprlive_airecognize_birthday) + model.birthday);
            // Each bean gets a QR url built from its circleId, along with a fixed reminder text.
            bean.setQrUrl(GlobalAIRecognizeHelper.buildCircleInfoUrl(model.circleId));
            bean.setQrDesc(ResourceUtil.getStr(R.string.a_oprlive_airecognize_result_qr_remind));
            // axis holds the model's location as normalised by RecogPingBackExtras.
            bean.setAxis(RecogPingBackExtras.getNormalizedLocation(model));
            bean.setType(0);
            bean.setBusiness(false);
            list.add(bean);
        }
        // If every model was skipped, the outcome matches the empty-input case: status 5.
        if (ListUtils.isEmpty(list)) {
            this.result.setStatus(5);
            this.result.setUrl(ResourceUtil.getStr(R.string.a_oprlive_airecognize_no_data));
            notifyResult(this.result);
            return;
        }
        // Status 0 marks success and carries the filtered list.
        this.result.setStatus(0);
        this.result.setData(list);
        notifyResult(this.result);
    }

    /**
     * 初始化方法
     *
     * @param path    传递的图片路径
     * @param enabled 为false时load不请求数据
     */
    public void configure(String path, boolean enabled) {
        // Both values are only stored here: enabled false makes load silent, and the path is read
        // when load runs.
        this.path = path;
        this.enabled = enabled;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
