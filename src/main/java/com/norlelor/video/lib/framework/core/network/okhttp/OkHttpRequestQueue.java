/*
 * Tracks live OkHttp calls and their NetworkRequest objects so they can be canceled by tag. Both
 * maps have weak keys, so an entry disappears once its call or request is no longer strongly
 * reachable, and each access to them holds mLock. onCancel marks matching requests canceled and
 * removes them under the lock, then cancels the matching calls away from the caller's thread.
 */
package com.norlelor.video.lib.framework.core.network.okhttp;

import com.norlelor.video.lib.framework.core.network.core.NetworkRequest;
import com.norlelor.video.lib.framework.core.network.utils.OkHttpThreadUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;

public class OkHttpRequestQueue {

    private static final String TAG = "OkHttpRequestQueue";

    private final Object mLock = new Object();
    /**
     * Only the keys matter; every value stored is true.
     */
    private final Map<Call, Boolean> mCallMap = new WeakHashMap<Call, Boolean>();
    private final Map<NetworkRequest<?>, Boolean> mRequestMap = new WeakHashMap<NetworkRequest<?>, Boolean>();

    public void onRequest(Call call, OkHttpRequest request) {
        synchronized (mLock) {
            mCallMap.put(call, true);
            mRequestMap.put(request, true);
        }
    }

    public void onCancel(final Object tag) {
        final List<Call> callList = new ArrayList<Call>();
        synchronized (mLock) {
            Iterator<Map.Entry<NetworkRequest<?>, Boolean>> requestIter = mRequestMap.entrySet().iterator();
            while (requestIter.hasNext()) {
                Map.Entry<NetworkRequest<?>, Boolean> entry = requestIter.next();
                NetworkRequest<?> request = entry.getKey();
                // Entries that are already canceled are pruned while the map is walked.
                if (request == null || request.isCanceled()) {
                    requestIter.remove();
                    continue;
                }

                if (tag == null) {
                    request.cancel();
                    requestIter.remove();
                } else if (request.getTag() == tag) {
                    request.cancel();
                    requestIter.remove();
                } else {
                    // do not remove.
                }
            }

            Iterator<Map.Entry<Call, Boolean>> callIter = mCallMap.entrySet().iterator();
            while (callIter.hasNext()) {
                Map.Entry<Call, Boolean> entry = callIter.next();
                Call call = entry.getKey();
                if (call == null || call.isCanceled()) {
                    callIter.remove();
                    continue;
                }

                if (tag == null) {
                    callList.add(call);
                    callIter.remove();
                } else if (call.request() != null && call.request().tag() == tag) {
                    callList.add(call);
                    callIter.remove();
                }
            }
        }
        if (callList.size() == 0) {
            return;
        }

        // invoke OkHttp cancel method in other thread.
        OkHttpThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                for (Call call : callList) {
                    call.cancel();
                }
            }
        });
    }

}
