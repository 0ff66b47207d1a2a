package com.norvabex.qtp;

/**
 * Receives the two stages of an asynchronous QTP request: the start of the body, then its end.
 */
public interface AsyncCallback {
    void onBodyStart(Response response, QtpStream stream);

    void onFinish(Response response, long finishRet, String errMsg);
}
