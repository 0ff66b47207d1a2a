package com.norlelor.tvapi.vrs.core;

import com.norlelor.tvapi.TVApiHeader;
import com.norlelor.tvapi.tv2.api.ApiService;
import com.norlelor.tvapi.vrs.IVrsCallback;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.api.ApiResponse;
import com.norlelor.video.api.UrlBuilder;
import com.norlelor.video.api.async.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A VRS request: the url builder makes the url from the call's parameters, the fetcher GETs it
 * (headers are "name:value" strings) and the answer is parsed by the api service into the
 * response class. call runs on a worker thread, callSync on the caller's.
 */
public class BaseVrsServer<T extends ApiResponse> implements IVrsServer<T> {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    protected final UrlBuilder urlBuilder;
    protected final ApiService<T> apiService;
    protected final Class<T> responseClass;
    protected final String extraData;
    protected final boolean useCache;
    protected final boolean isSync;
    final Fetcher fetcher = new Fetcher();

    public BaseVrsServer(UrlBuilder urlBuilder, ApiService<T> apiService, Class<T> responseClass, String extraData,
                         boolean useCache, boolean isSync) {
        this.urlBuilder = urlBuilder;
        this.apiService = apiService;
        this.responseClass = responseClass;
        this.extraData = extraData;
        this.useCache = useCache;
        this.isSync = isSync;
    }

    @Override
    public void call(IVrsCallback<T> callback, TVApiHeader header, String... params) {
        start(new VrsCallTask(this, callback, urlBuilder.buildUrl(params), header, false));
    }

    @Override
    public void call(IVrsCallback<T> callback, String... params) {
        call(callback, null, params);
    }

    @Override
    public void callSync(IVrsCallback<T> callback, TVApiHeader header, String... params) {
        start(new VrsCallTask(this, callback, urlBuilder.buildUrl(params), header, true));
    }

    @Override
    public void callSync(IVrsCallback<T> callback, String... params) {
        callSync(callback, null, params);
    }

    /** The task runs once the api service is ready. */
    private void start(VrsCallTask task) {
        if (apiService == null || apiService.isReady()) {
            task.onSuccess();
        } else {
            apiService.setCallback(task);
        }
    }

    /** Parses the answer through the api service. */
    protected ResultCallback newTask(final IVrsCallback<T> callback, final String url, int index, long startTime) {
        return new ResultCallback() {
            @Override
            public String convert(String request) {
                return apiService != null ? apiService.getValue(request) : request;
            }

            @Override
            public List<String> convertAll(List<String> urls) {
                return apiService != null ? apiService.getValues(urls) : urls;
            }

            @Override
            public void onResult(String data, String statusCode, List<Integer> requestTimes) {
                T result;
                try {
                    result = apiService.fetchResult(data, responseClass);
                } catch (RuntimeException e) {
                    // an answer that does not parse is an error; the fetch no longer catches it
                    onError(e, statusCode, data, requestTimes);
                    return;
                }
                if (result != null && result.isSuccessfull()) {
                    callback.onSuccess(result);
                } else {
                    callback.onException(new ApiException(result == null ? "" : result.msg,
                            result == null ? "-100" : result.code, statusCode, url));
                }
            }

            @Override
            public void onError(Exception e, String statusCode, String data, List<Integer> requestTimes) {
                callback.onException(new ApiException(String.valueOf(e.getMessage()), "HTTP_ERR_" + statusCode, statusCode, url));
            }
        };
    }

    /** Plain HTTP GET of a request url. */
    final class Fetcher {
        void request(String url, List<String> headers, ResultCallback callback, String extra) {
            get(url, headers, callback);
        }

        void request(final String url, final List<String> headers, final ResultCallback callback, String extra, boolean cached) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    get(url, headers, callback);
                }
            });
        }

        private void get(String requestUrl, List<String> headers, ResultCallback callback) {
            List<Integer> times = new ArrayList<Integer>();
            String url = callback.convert(requestUrl);
            long start = System.currentTimeMillis();
            int code = 0;
            String body = null;
            HttpURLConnection connection = null;
            Exception error = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                for (String header : headers) {
                    int colon = header.indexOf(':');
                    if (colon > 0) {
                        connection.setRequestProperty(header.substring(0, colon), header.substring(colon + 1));
                    }
                }
                code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                body = read(in);
            } catch (Exception e) {
                error = e;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            times.add((int) (System.currentTimeMillis() - start));
            if (error != null) {
                callback.onError(error, String.valueOf(code), body, times);
            } else if (code == 200) {
                callback.onResult(body, String.valueOf(code), times);
            } else {
                callback.onError(new Exception("http code = " + code), String.valueOf(code), body, times);
            }
        }

        private String read(InputStream in) throws java.io.IOException {
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            try {
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return out.toString("UTF-8");
        }
    }
}
