/*
 * Offers two ways to run a Request: enqueue runs an HttpTask on ThreadPool and reports through the
 * listener on that worker thread, while execute blocks the caller and returns the stored Response
 * without any listener.
 */
package com.norlelor.video.plugincenter.download.network.http;

import com.norlelor.basecore.utils.thread.ThreadPool;
import com.norlelor.video.plugincenter.download.network.http.interfaces.IHttpCall;
import com.norlelor.video.plugincenter.download.network.http.interfaces.IHttpListener;

public class HttpClient {

    /**
     * enqueue http call
     */
    public static void enqueue(Request request, IHttpListener httpListener) {
        HttpTask httpTask = new HttpTask(request, httpListener);
        ThreadPool.execute(httpTask);
    }

    /**
     * excute http call
     */
    public static Response execute(Request request) {
        IHttpCall httpCall = new HttpCall(request);
        httpCall.excute();
        return httpCall.getResponse();
    }
}
