/*
 * Adapts OkHttp's asynchronous callback to an RxJava emitter, turning each outcome of a call into
 * one success or one failure pushed through ObservableHelper. Transport exceptions and non-2xx
 * statuses are sorted into timeout or data-response errors under code D00002. A 2xx body is read
 * as text and parsed by fastjson into the class set with setClass, and an empty body or a parse
 * error gets its own error name. Cancelled calls emit nothing and are only logged, so a subscriber
 * whose request was cancelled never gets a terminal event from here.
 */
package com.norlelor.video.app.opr.http.callback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.live.errorcode.LiveErrorCode;
import com.norlelor.video.app.opr.live.rxjava.LiveRxJavaErrorModel;
import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;
import com.norlelor.video.lib.share.utilsopr.rxjava.RxJavaErrorModel;

import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class JsonCallback<T> implements Callback {
    private final ObservableEmitter<T> emitter;
    /**
     * Set after construction by setClass; CooperConfigFetcher.request sets it before enqueueing,
     * so it is ready before onResponse runs.
     */
    private Class<T> responseClass;

    public JsonCallback(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    private T parseJson(String jsonStr, Class<T> responseClass) {
        // Empty or null text yields null instead of a parse; onResponse rejects empty bodies
        // first, so text that reaches this point goes to fastjson.
        return TextUtils.isEmpty(jsonStr) ? null : JSON.parseObject(jsonStr, responseClass);
    }

    public void onError(RxJavaErrorModel error) {
        ObservableHelper.emitFailure("Live/Data/CommonJsonCallback", this.emitter, error);
    }

    public void onSuccess(T response) {
        ObservableHelper.emitSuccess(this.emitter, response);
    }

    public void setClass(Class<T> responseClass) {
        this.responseClass = responseClass;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A null call is treated as live, and only a live call reports an error. For example, a
        // SocketTimeoutException, whether thrown directly or as the cause, maps to TIMEOUT, while
        // a refused connection maps to DATA_RESPONSE.
        if (call == null || !call.isCanceled()) {
            if (e instanceof SocketTimeoutException || e.getCause() instanceof SocketTimeoutException) {
                onError(new LiveRxJavaErrorModel("D00002", LiveErrorCode.ErrorType.TIMEOUT, e.getMessage()));
            } else {
                onError(new LiveRxJavaErrorModel("D00002", LiveErrorCode.ErrorType.DATA_RESPONSE, e.getMessage()));
            }
        } else {
            LiveLog.infoLog("Live/Data/CommonJsonCallback", "onFailure: call is cancelled: tag=", call.request().tag());
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (call == null || !call.isCanceled()) {
            if (response == null) {
                onError(new LiveRxJavaErrorModel("D00002", LiveErrorCode.ErrorType.DATA_RESPONSE, "response is null"));
            } else if (!response.isSuccessful()) {
                int code = response.code();
                response.close();
                if (code != 408) {
                    if (code != 504) {
                        onError(new LiveRxJavaErrorModel("D00002", LiveErrorCode.ErrorType.DATA_RESPONSE, "response error, httpCode=" + response.code()));
                    } else {
                        onError(new LiveRxJavaErrorModel("D00002", LiveErrorCode.ErrorType.TIMEOUT, "gateway timeout, httpCode=" + response.code()));
                    }
                } else {
                    onError(new LiveRxJavaErrorModel("D00002", LiveErrorCode.ErrorType.TIMEOUT, "request timeout, httpCode=" + response.code()));
                }
            } else {
                // string() reads the whole body into memory and closes it, so the body can be
                // consumed only once.
                String jsonStr = response.body().string();
                // A zero-length body is an error of its own, kept apart from a parse failure.
                if (TextUtils.isEmpty(jsonStr)) {
                    onError(new RxJavaErrorModel("empty_data_error", "jsonStr is empty"));
                    return;
                }
                T responseEntity;
                try {
                    // A parse error is caught here and reported as json_parse_error, with the raw
                    // text logged, so malformed data never reaches onSuccess.
                    responseEntity = parseJson(jsonStr, this.responseClass);
                } catch (Exception e) {
                    LiveLog.infoLog("Live/Data/CommonJsonCallback", "onResponse: jsonStr= ", jsonStr);
                    onError(new RxJavaErrorModel("json_parse_error", e));
                    return;
                }
                // Exceptions thrown during emitSuccess become a data_return_error failure instead
                // of escaping onto OkHttp's dispatcher thread.
                try {
                    onSuccess(responseEntity);
                } catch (Exception e) {
                    LiveLog.infoLog("Live/Data/CommonJsonCallback", "onResponse: jsonStr= ", jsonStr);
                    LiveLog.errorWithThrowable("Live/Data/CommonJsonCallback", "Exception: ", e);
                    onError(new RxJavaErrorModel("data_return_error", e));
                }
            }
        } else {
            LiveLog.infoLog("Live/Data/CommonJsonCallback", "onResponse : call is cancelled: tag=", call.request().tag());
        }
    }
}
