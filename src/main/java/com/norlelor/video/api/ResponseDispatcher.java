/*
 * Package-private handler with the same parse-and-dispatch logic as ApiResponseHandler: it parses
 * a fetch result through the owning ServerApiClient and reports it to an IApiCallback as a typed
 * success or an ApiException. Its only constructor is private, so instances can be created only
 * inside this class. URL resolution is forwarded to the client, which in turn uses its
 * ApiEnvironment when one is set.
 */
package com.norlelor.video.api;

import com.norlelor.video.api.http.FetchCallback;
import com.norlelor.video.api.log.ApiLog;

import java.util.List;

/**
 *  ServerApiClient请求结果的回调处理。
 */
final class ResponseDispatcher implements FetchCallback {
    private ServerApiClient apiClient;

    private IApiCallback callback;

    private String url;

    private ResponseDispatcher(ServerApiClient apiClient, IApiCallback callback,
                               String url) {
        this.apiClient = apiClient;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onFetchSuccess(String jsonStr, String httpCode,
                  List<Integer> responseTimes) {
        try {
            // 数据解析
            long parseStart = System.currentTimeMillis();
            // Parsing uses apiClient.responseType; a null jsonStr makes parseResponse throw, and
            // the catch below reports that exception.
            ApiResponse result = apiClient.parseResponse(jsonStr);
            long parseEnd = System.currentTimeMillis();
            long parseTime = parseEnd - parseStart;// 数据解析耗时

            // 数据解析后
            final Class<? extends ApiResponse> resultClass = result.getClass();
            ApiLog.log("parseResult(" + parseTime + "ms)", "result: " + resultClass.getName());

            // Success requires an exact class match with responseType and a code that
            // isSuccessfull accepts, such as "A00000".
            if (resultClass == apiClient.responseType
                    && result.isSuccessfull()) {

                // This call sits inside the try block. An exception thrown by the callback is
                // caught below and reported through onException, so one request can produce both
                // callbacks.
                callback.onSuccess(result);

            } else {
                if (!result.isSuccessfull()) {
                    // response but give a bad code
                    String code = result.getCode();

                    // The raw JSON is the message and the returned code is the error code; a wrong
                    // type with a good code gets "-100" instead.
                    final ApiException exception = new ApiException(jsonStr,
                            code, httpCode, url);
                    notifyFailure(exception);

                } else {
                    // success code but unexpected result type
                    final ApiException exception = new ApiException(jsonStr,
                            "-100",
                            httpCode, url);
                    notifyFailure(exception);
                }
            }

        } catch (Exception e) {
            // The stack trace is printed here, and notifyFailure prints the wrapping
            // ApiException's trace as well.
            e.printStackTrace();
            final ApiException exception = new ApiException(
                    e.getMessage(), "", httpCode, url, e.getClass()
                    .toString());
            notifyFailure(exception);
        }
    }

    @Override
    public void onFetchFailure(Exception e, String httpCode, String code,
                  List<Integer> responseTimes) {
        // Transport failures carry an empty error code; only the HTTP status, the URL and the
        // exception's message and class are kept.
        final ApiException exception = new ApiException(e.getMessage(), "",
                httpCode, url, e.getClass().toString());
        notifyFailure(exception);

    }

    /**
     * API请求错误分发
     */
    private void notifyFailure(final ApiException exception) {
        exception.printStackTrace();
        callback.onException(exception);
    }

    @Override
    public String resolveUrl(String url) {
        return this.apiClient.resolveUrl(url);
    }

    @Override
    public List<String> resolveUrls(List<String> urls) {
        return this.apiClient.resolveUrls(urls);
    }
}
