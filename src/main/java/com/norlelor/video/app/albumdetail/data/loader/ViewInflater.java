package com.norlelor.video.app.albumdetail.data.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates layouts ahead of use for ButtonViewLoader: inflate queues a request, commit runs the
 * queued requests on the main thread (views are made there) and hands each view to its
 * callback; clear drops the requests not yet run.
 */
public class ViewInflater {
    public interface InflateCallback {
        void onInflate(@NonNull View view, int resid, @Nullable ViewGroup parent);
    }

    private static final String TAG = "Detail/ViewInflater";
    private final LayoutInflater inflater;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Request> pending = new ArrayList<>();

    private static class Request {
        final int resid;
        final ViewGroup parent;
        final InflateCallback callback;

        Request(int resid, ViewGroup parent, InflateCallback callback) {
            this.resid = resid;
            this.parent = parent;
            this.callback = callback;
        }
    }

    public ViewInflater(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public synchronized void inflate(int resid, @Nullable ViewGroup parent, InflateCallback callback) {
        pending.add(new Request(resid, parent, callback));
    }

    public synchronized void clear() {
        pending.clear();
    }

    /**
     * Runs the queued requests, in order, on the main thread.
     */
    public void commit() {
        final List<Request> requests;
        synchronized (this) {
            requests = new ArrayList<>(pending);
            pending.clear();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Request request : requests) {
                    try {
                        View view = inflater.inflate(request.resid, request.parent, false);
                        request.callback.onInflate(view, request.resid, request.parent);
                    } catch (RuntimeException e) {
                        LogUtils.e(TAG, "inflate failed: ", e);
                    }
                }
            }
        });
    }
}
