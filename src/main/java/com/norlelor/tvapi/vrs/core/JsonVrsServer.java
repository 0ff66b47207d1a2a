/*
 * Parses JSON response text into the configured response class with fastjson and turns each fetch
 * outcome into a typed success or an ApiException. newTask builds the ResultCallback that the
 * fetcher drives. convert resolves and logs the final URL, then onResult or onError delivers the
 * outcome and logs its timing against the start time and request index. Oversized bodies, empty or
 * unparseable text, wrong-class or unsuccessful responses, and exceptions thrown while handling a
 * result all end in onException.
 */
package com.norlelor.tvapi.vrs.core;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.tvapi.tools.TVApiTool;
import com.norlelor.tvapi.tv2.api.ApiService;
import com.norlelor.tvapi.vrs.IVrsCallback;
import com.norlelor.tvapi.vrs.service.VrsApiService;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.api.ApiResponse;
import com.norlelor.video.api.UrlBuilder;
import com.norlelor.video.api.async.ResultCallback;

import java.util.List;

public final class JsonVrsServer<T extends ApiResponse> extends BaseVrsServer<T>
{

    public JsonVrsServer(UrlBuilder urlBuilder, Class<T> responseType, String extraData, boolean cached, boolean synchronous)
    {
        // Each instance gets its own new VrsApiService, which convert uses to map the request URL.
        super(urlBuilder, new VrsApiService<>(), responseType, extraData, cached, synchronous);
    }

    protected final ApiResponse parseJson(String json)
    {
        // Null or empty text yields null, which onResult reports as code "-100" and not as a parse
        // exception.
        if(json != null && !json.isEmpty())
            return (ApiResponse)JSON.parseObject(json, responseClass);
        else
            return null;
    }

    @Override
    protected final ResultCallback newTask(final IVrsCallback<T> callback, final String initialUrl, final int index, final long startTime)
    {
        return new ResultCallback() {

            private void deliverError(ApiException apiException, String response)
            {
                // startTime comes from the same elapsedRealtime clock in VrsCallTask.onSuccess, so
                // the difference is the whole request time in milliseconds.
                long now = SystemClock.elapsedRealtime();
                callback.onException(apiException);
                ApiLogger.logResponse(useCache, now - startTime, response, index, false, isSync);
            }

            @Override
            public final void onError(Exception exception, String statusCode, String response, List<Integer> requestTimes)
            {
                // An oversized body is not kept: the error gets code "-100" and an empty string is
                // logged in place of the body.
                if(!TVApiTool.checkStringSize(response))
                {
                    ApiException apiException = new ApiException("response's size out of 10MB", "-100", statusCode, url, exception.getClass().toString());
                    String emptyResponse = "";
                    deliverError(apiException, emptyResponse);
                } else
                {
                    // Otherwise the code is "HTTP_ERR_" plus the status, so status "404" gives
                    // "HTTP_ERR_404", and the detail message adds the URL and the exception
                    // message.
                    ApiException apiException = new ApiException("","HTTP_ERR_" + statusCode, statusCode, url, exception.getClass().toString());
                    apiException.setDetailMessage(url + "\n" + exception.getMessage());
                    deliverError(apiException, response);
                }
            }

            @Override
            public final void onResult(String response, String statusCode, List<Integer> requestTimes)
            {
                // body starts as the raw response and is blanked when the size check fails, so the
                // catch block never puts an oversized body into its detail message.
                String body = response;
                boolean delivered = false;
                try
                {
                    if(!TVApiTool.checkStringSize(response))
                    {
                        ApiException apiException = new ApiException("response's size out of 10MB", "-100", statusCode, url, "");
                        body = "";
                        deliverError(apiException, body);
                        return;
                    }
                    // Parse time is measured on its own and stored as whole milliseconds on either
                    // the response or the exception.
                    long parseStart = SystemClock.elapsedRealtime();
                    ApiResponse apiResponse = parseJson(response);
                    long parseEnd = SystemClock.elapsedRealtime();
                    if(apiResponse != null)
                    {
                        // Success needs an exact class match, so a subclass instance fails, and
                        // the response's own success flag. Otherwise the server's msg and code are
                        // passed on, with an empty message when msg is null.
                        if(apiResponse.getClass() == responseClass && apiResponse.isSuccessfull())
                        {
                            apiResponse.setRequestTimes(requestTimes);
                            apiResponse.setParseTime((int)(parseEnd - parseStart));
                            // The success log measures from startTime to the start of parsing, so
                            // parse time is excluded, unlike the error paths, which log the time
                            // at delivery.
                            ApiLogger.logResponse(useCache, parseStart - startTime, response, index, true, isSync);
                            delivered = true;
                            callback.onSuccess((T)apiResponse);
                            return;
                        } else
                        {
                            String message;
                            if(apiResponse.msg != null)
                                message = apiResponse.msg;
                            else
                                message = "";
                            ApiException apiException = new ApiException(message, apiResponse.code, statusCode, url, "");
                            apiException.setDetailMessage(url + "\n");
                            apiException.setRequestTimes(requestTimes);
                            apiException.setParseTime((int)(parseEnd - parseStart));
                            deliverError(apiException, response);
                            return;
                        }
                    } else
                    {
                        // No object was parsed: code "-100", and the detail message carries the
                        // raw response text.
                        ApiException apiException = new ApiException("", "-100", statusCode, url, "");
                        apiException.setDetailMessage((new StringBuilder()).append(url).append("\n").append(response).append("\n").toString());
                        apiException.setRequestTimes(requestTimes);
                        apiException.setParseTime((int)(parseEnd - parseStart));
                        deliverError(apiException, response);
                        return;
                    }
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                    // a throw from the caller's onSuccess is not a failure of the request
                    if(delivered)
                        return;
                    // Reports a throw from parsing or from an error callback by the exception's
                    // class name; requestTimes is set but no parse time.
                    ApiException apiException = new ApiException("", "-100", statusCode, url, exception.getClass().toString());
                    apiException.setDetailMessage((new StringBuilder()).append(url).append("\n").append(body).append("\n").append(exception.getMessage()).toString());
                    apiException.setRequestTimes(requestTimes);
                    deliverError(apiException, body);
                }
            }

            @Override
            public final List<String> convertAll(List<String> urls)
            {
                // Only logs the candidate URLs and returns the same list.
                ApiLogger.logRequestUrls(useCache, urls, index);
                return urls;
            }

            @Override
            public final String convert(String requestUrl)
            {
                // Updates the url field, so errors raised later report the converted URL and not
                // initialUrl.
                if(apiService != null)
                    url = apiService.getValue(requestUrl);
                else
                    url = requestUrl;
                ApiLogger.logRequestUrl(useCache, url, index);
                return url;
            }

            // Starts as the URL given to newTask until convert replaces it.
            private String url = initialUrl;
        };
    }

    public static <T extends ApiResponse> BaseVrsServer<T> createServer(UrlBuilder urlBuilder, ApiService<T> apiService, Class<T> responseType, String extraData, boolean synchronous)
    {
        // Builds a plain BaseVrsServer around the given service and passes false for the cached
        // flag.
        return new BaseVrsServer<>(urlBuilder, apiService, responseType, extraData, false, synchronous);
    }

    private static <T extends ApiResponse> IVrsServer<T> createJsonServer(UrlBuilder urlBuilder, Class<T> responseType, String extraData, boolean cached, boolean synchronous)
    {
        return new JsonVrsServer<>(urlBuilder, responseType, extraData, cached, synchronous);
    }
}
