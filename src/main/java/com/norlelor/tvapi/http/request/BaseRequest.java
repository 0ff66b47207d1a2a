/*
 * Collects the settings of one HTTP call through chained setters, turns them into a Request when
 * an Observable is subscribed, and delivers the parsed result to an HttpCallBack. buildRequest
 * copies query parameters, headers and the body into an HttpUrl and a Request, and the body itself
 * travels as a query parameter named "body". Both execute and createObservable check the server
 * state in TvApiConfig first, and a failed check ends in a "server break" failure instead of a
 * call. Setters only change fields, so they must all run before the Observable is subscribed,
 * because that is when buildRequest reads them.
 */
package com.norlelor.tvapi.http.request;

import android.util.Log;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.http.call.UniversalCall;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.tvapi.http.url.HttpUrl;
import com.norlelor.tvapi.params.ApiItemConfig;
import com.norlelor.tvapi.rxjava2.CallbackThread;
import com.norlelor.tvapi.rxjava2.RxJavaUtils;
import com.norlelor.tvapi.utils.Logger;
import com.norlelor.tvapi.utils.ResponseUtils;
import com.norlelor.tvapi.utils.TvApiUtils;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIInitializeDataType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.ParameterizedType;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseRequest {
    private static final String TAG = "BaseRequest";

    /**
     * Sent as the "body" query parameter when no body string is set and the request is not
     * form-encoded, so that parameter is never null.
     */
    public static final String NULL_BODY = "null_body";
    private static final String BODY_TAG = "body";

    /**
     * Raw body sent as it is; when set, it is used instead of the JSON that form-encoded requests
     * build from params.
     */
    String bodyString;
    // request method name
    String requestName;
    // request type:GET,POST,DELETE
    JAPIInitializeDataType.APIRequestType requestType;
    // "GET","POST","DELETE"
    String method;
    // is sending form-encoded data to the server.
    boolean isFormEncoded;

    // request url
    final String url;
    // request header
    final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    // request param
    final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    // whether an asynchronous request, true:asynchronous, false:synchronous
    private boolean isAsync = true;
    // the callback thread
    private CallbackThread callbackThread = CallbackThread.DEFAULT;
    // the custom success code
    private int successCode = Integer.MIN_VALUE;
    // whether print the full response
    boolean printFullResponse = false;
    /**
     * Passed by reference into each Request built from this object; redirect() writes its redirect
     * fields.
     */
    ApiItemConfig apiItemConfig;

    /**
     * Holds the call from the latest build(); each subscription replaces it.
     */
    UniversalCall universalCall;

    {
        // Defaults for every instance: a GET without form encoding, with its own fresh
        // ApiItemConfig.
        requestName = null;
        requestType = JAPIInitializeDataType.APIRequestType.APIRequestType_GET;
        method = "GET";
        isFormEncoded = false;
        apiItemConfig = new ApiItemConfig();
    }

    public BaseRequest(String url) {
        this.url = url;
    }

    /**
     * Build the universalCall
     *
     * @return UniversalCall
     */
    private UniversalCall build() {
        Log.e("111","testthread");
        // Runs only inside the Observable's subscribe, so the Request reflects the setters as they
        // stand at subscription time.
        universalCall = new UniversalCall(buildRequest());
        return universalCall;
    }

    /**
     * set whether an asynchronous request, true:asynchronous request, false:synchronous request
     *
     * @param isAsync
     * @return BaseRequest
     */
    public final BaseRequest async(boolean isAsync) {
        // Read in createObservable, where it goes to RxJavaUtils.selectTransformer together with
        // callbackThread.
        this.isAsync = isAsync;
        return this;
    }

    /**
     * set the body of request
     *
     * @param body String
     * @return BaseRequest
     */
    public final BaseRequest body(String body) {
        // Same effect as bodyString(); passing null brings back the default body handling in
        // buildRequest.
        this.bodyString = body;
        return this;
    }

    public final BaseRequest bodyString(String bodyString) {
        this.bodyString = bodyString;
        return this;
    }

    /**
     * build universal Request
     *
     * @return Request
     */
    Request buildRequest() {
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
        Request.Builder requestBuilder = new Request.Builder();

        // build params
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            // Null keys are dropped and null values are sent as empty strings; headers and the
            // form body below follow the same rule.
            if (key == null) {
                continue;
            }
            String value = entry.getValue();
            if (value == null) {
                value = "";
            }
            urlBuilder.addQueryParameter(key, value);
        }

        // build header
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String key = entry.getKey();
            if (key == null) {
                continue;
            }
            String value = entry.getValue();
            if (value == null) {
                value = "";
            }
            requestBuilder.addHeader(key, value);
        }

        // get the body string; form-encoded requests without a body send their params as json,
        // otherwise NULL_BODY is passed when the body string is null.
        String jsonStr = bodyString;
        // Example: post().param("a","1") with no body gives query a=1 plus body {"a":"1"}; a GET
        // with no body gives body=null_body.
        if (jsonStr == null && isFormEncoded) {
            FormBody formBody = new FormBody();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                if (key == null) {
                    continue;
                }
                String value = entry.getValue();
                if (value == null) {
                    value = "";
                }
                formBody.put(key, value);
            }
            jsonStr = formBody.toJsonString();
        }
        urlBuilder.addQueryParameter(BODY_TAG, jsonStr == null ? NULL_BODY : jsonStr);

        // The HttpUrl carries the url, request name and method, and its tag becomes the Request's
        // tag.
        final HttpUrl httpUrl = urlBuilder.url(url).requestName(requestName).method(method).build();

        requestBuilder
                .url(url)
                .itemConfig(apiItemConfig)
                .httpUrl(httpUrl)
                .tag(httpUrl.getTag())
                .callId(TvApiUtils.getCallId())
                .method(method)
                .fullPrint(printFullResponse);

        return requestBuilder.build();
    }

    /**
     * set the callback thread
     *
     * @param callbackThread CallbackThread
     * @return BaseRequest
     */
    public final BaseRequest callbackThread(CallbackThread callbackThread) {
        this.callbackThread = callbackThread;
        return this;
    }

    /**
     * check server break
     *
     * @return Observable
     */
    @SuppressWarnings("unchecked")
    protected Observable checkServerBreaker() {
        // Returns null when the server state check passes, which tells createObservable to go
        // ahead with a real call; otherwise it returns an Observable that emits one response with
        // httpCode -1 and errorCode 15 and then completes.
        boolean bState = TvApiConfig.get().checkServerState(url);
        if (bState) {
            return null;
        }

        HttpResponse result = HttpResponse.getDefaultErrorResponse(-1, 15, url, "server break");
        return Observable.just(result);
    }

    /**
     * create Observable instance
     *
     * @return Observable
     */
    public Observable<HttpResponse> createObservable() {
        // The breaker Observable is returned without the thread transformer, so its response is
        // emitted on the subscribing thread.
        Observable observable = this.checkServerBreaker();
        if (null != observable) {
            return observable;
        }
        // Observable.create defers the call until subscription, and RxJava routes an exception
        // from build() or execute() to the observer's onError.
        return Observable.create(new ObservableOnSubscribe<HttpResponse>() {
            @Override
            public void subscribe(ObservableEmitter<HttpResponse> emitter) throws Exception {
                emitter.onNext(build().execute());
            }
        }).compose(RxJavaUtils.<HttpResponse>selectTransformer(isAsync, callbackThread));
    }

    public BaseRequest delete() {
        // Leaves isFormEncoded as it was, so after post() a DELETE with no body string still sends
        // its params as a JSON body.
        this.requestType = JAPIInitializeDataType.APIRequestType.ApiRequestType_DELETE;
        this.method = "DELETE";
        return this;
    }

    /**
     * execute http request
     *
     * @param callBack HttpCallBack
     * @param <T>      T
     */
    public <T> void execute(final HttpCallBack<T> callBack) {
        TvApiUtils.checkNotNull(callBack, "callBack can't be null");
        // check server break
        if (!TvApiConfig.get().checkServerState(url)) {
            // Checked here as well as in createObservable, so a broken server is reported with
            // code 10008 without building an Observable.
            ApiException apiException = new ApiException(0, 10008, url,
                    "server break", new Throwable("server break"), "server break");
            callBack.onFailure(apiException);
            return;
        }
        Observer<HttpResponse> observer = new Observer<HttpResponse>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(final HttpResponse response) {
                Logger.d(TAG, "onNext call: " + response);
                // Error code 15 is what checkServerBreaker puts into its response, so if the state
                // changes between the two checks, the result is still the same 10008 failure.
                if (response.getErrorCode() == 15) {
                    ApiException apiException = new ApiException(0, 10008, url,
                            "server break", new Throwable("server break"), "server break");
                    callBack.onFailure(apiException);
                    return;
                }
                Class<T> clazz;
                try {
                    // get the target class from HttpCallBack's generic type.
                    ParameterizedType pt = (ParameterizedType) callBack.getClass().getGenericSuperclass();
                    // Only works when callBack's class directly extends a parameterized superclass
                    // with a concrete type argument; otherwise the cast or the index throws, and
                    // the failure is reported with code -7.
                    clazz = (Class<T>) pt.getActualTypeArguments()[0]; // get the actual generic type
                } catch (Throwable e) {
                    ApiException apiException = new ApiException(response.getHttpCode(), -7, response.getUrl(), "get target class error", e, response.getContent());
                    callBack.onFailure(apiException);
                    return;
                }

                // parse HttpResponse
                ResponseUtils.CallbackResponse callbackResponse = ResponseUtils.parseResponse(response, clazz, successCode);
                // successCode goes to parseResponse unchanged and is Integer.MIN_VALUE unless
                // successCode() was called; a null apiException from parseResponse means success.
                if (callbackResponse.apiException == null) {
                    callBack.onResponse((T) callbackResponse.body);
                } else {
                    callBack.onFailure(callbackResponse.apiException);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.d(TAG, "onError");
                // Errors on this path carry -1 codes and an empty url and content, unlike the
                // server-break path.
                ApiException apiException = new ApiException(-1, -1, "", "RxJava call onError", e, "");
                callBack.onFailure(apiException);
            }

            @Override
            public void onComplete() {
            }
        };
        // Subscribing starts the request; onSubscribe ignores the Disposable, so the call cannot
        // be cancelled from here.
        this.createObservable().subscribe(observer);
    }

    /**
     * set the request type to GET
     *
     * @return BaseRequest
     */
    public BaseRequest get() {
        // Like delete(), this leaves isFormEncoded unchanged.
        this.requestType = JAPIInitializeDataType.APIRequestType.APIRequestType_GET;
        this.method = "GET";
        return this;
    }

    public final BaseRequest header(String key, String value) {
        // Insertion order is kept, and a repeated key replaces the earlier value while keeping its
        // original position.
        headers.put(key, value);
        return this;
    }

    public final BaseRequest param(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * set the request type to POST, sending form-encoded data
     *
     * @return BaseRequest
     */
    public BaseRequest post() {
        this.requestType = JAPIInitializeDataType.APIRequestType.APIRequestType_POST;
        this.method = "POST";
        // Marks the request as form-encoded, so without a body string buildRequest sends params as
        // a JSON body.
        this.isFormEncoded = true;
        return this;
    }

    /**
     * set whether print the full response
     *
     * @param printFullResponse
     * @return BaseRequest
     */
    public final BaseRequest printFullResponse(boolean printFullResponse) {
        this.printFullResponse = printFullResponse;
        return this;
    }

    public final BaseRequest redirect(int maxRedirects) {
        // Turns on redirects in the shared ApiItemConfig with the given limit; maxRedirects is not
        // range-checked here.
        this.apiItemConfig.bAllowRedirect = true;
        this.apiItemConfig.nMaxRedirects = maxRedirects;
        return this;
    }

    /**
     * set requestName
     *
     * @param requestName
     * @return BaseRequest
     */
    public final BaseRequest requestName(String requestName) {
        this.requestName = requestName;
        return this;
    }

    public final BaseRequest setParamsNull(String... keys) {
        // Each key gets an empty string, which buildRequest sends like any other value; a null or
        // empty array changes nothing.
        if (null != keys && keys.length > 0) {
            for (String key : keys) {
                param(key, "");
            }
        }
        return this;
    }

    /**
     * set the custom success code
     *
     * @param successCode
     * @return BaseRequest
     */
    public final BaseRequest successCode(int successCode) {
        this.successCode = successCode;
        return this;
    }
}
