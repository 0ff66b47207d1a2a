/*
 * Callback contract: stream handed over when the body starts, then the final result code and error
 * text.
 */
package com.lormeno.qtp;

public interface AsyncCallback {
    public void onBodyStart(Response response, QtpStream stream);
    public void onFinish(Response response, long finishRet, String errMsg);
}
