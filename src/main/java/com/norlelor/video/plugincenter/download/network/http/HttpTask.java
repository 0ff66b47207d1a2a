/*
 * Runnable that wraps one HttpCall whose listener is set at construction, so running it on any
 * thread performs the request and delivers the callbacks on that same thread.
 */
package com.norlelor.video.plugincenter.download.network.http;

import com.norlelor.video.plugincenter.download.network.http.interfaces.IHttpCall;
import com.norlelor.video.plugincenter.download.network.http.interfaces.IHttpListener;

public class HttpTask implements Runnable {
    private IHttpCall httpService;

    public HttpTask(Request request, IHttpListener httpListener){
        httpService = new HttpCall(request);
        httpService.setHttpListener(httpListener);
    }
    @Override
    public void run() {
        httpService.excute();
    }
}
