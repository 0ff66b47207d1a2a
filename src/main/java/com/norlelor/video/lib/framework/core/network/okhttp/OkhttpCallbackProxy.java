/*
 * Wraps another Callback and catches exceptions thrown by its handlers. An exception from
 * onResponse is passed to onFailure, wrapped in an IOException if it is not one already, so the
 * wrapped callback sees it as a failure; exceptions from onFailure are only printed.
 */
package com.norlelor.video.lib.framework.core.network.okhttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OkhttpCallbackProxy implements Callback {

    private Callback mCallback;

    public OkhttpCallbackProxy(Callback cb) {
        mCallback = cb;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        try {
            mCallback.onFailure(call, e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            mCallback.onResponse(call, response);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof IOException) {
                onFailure(call, (IOException) e);
            } else {
                onFailure(call, new IOException(e));
            }
        }
    }

}
