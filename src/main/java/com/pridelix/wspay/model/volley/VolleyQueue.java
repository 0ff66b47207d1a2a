/*
 * Lazily created holder of a single Volley RequestQueue that opens its connections through
 * TlsHurlStack; every request from VolleyHelper is added through it.
 */
package com.pridelix.wspay.model.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

class VolleyQueue {

    private static volatile VolleyQueue sInstance;
    private RequestQueue queue;

    private VolleyQueue(Context context) {
        // Receives the application context from getInstance, so the queue does not keep the
        // caller's context.
        this.queue = Volley.newRequestQueue(context, new TlsHurlStack());
    }

    public static VolleyQueue getInstance(Context context) {
        if (sInstance == null) {
            synchronized (VolleyQueue.class) {
                if (sInstance == null) {
                    sInstance = new VolleyQueue(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public void add(Request<?> request) {
        queue.add(request);
    }
}
