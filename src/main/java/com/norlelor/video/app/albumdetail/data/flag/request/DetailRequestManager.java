/*
 * Keeps one pending request per type, keyed by a unique millisecond timestamp that addRequest
 * returns; that key is later used to find the entry and its checker. Each checker's callback
 * removes the entry for its type and forwards readiness to the RequestCallback, so setCallback
 * must run before any checker can complete.
 */
package com.norlelor.video.app.albumdetail.data.flag.request;

import android.app.Activity;

import com.norlelor.video.app.albumdetail.data.flag.checker.FullDetailChecker;
import com.norlelor.video.app.albumdetail.data.flag.checker.RequestChecker;
import com.norlelor.video.app.albumdetail.data.flag.checker.ResumeLoadChecker;
import com.norlelor.video.app.albumdetail.data.flag.checker.UserRightChecker;
import com.norlelor.video.widget.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DetailRequestManager {
    public static class RequestEntry {
        /**
         * Holds the type passed to addRequest, 0 to 3, which FlagGatedLiveData hands to onResult
         * for matching data.
         */
        public int requestType;
        public RequestChecker checker;
    }

    private Map<Long, RequestEntry> requests;
    private Activity activity;
    private RequestCallback callback;

    public DetailRequestManager(Activity activity) {
        this.activity = activity;
        requests = new HashMap<>();
    }

    /**
     * Removes only the first entry of the given type; addRequest clears the old entry before
     * inserting, so each type has at most one.
     */
    private void removeRequest(int type) {
        Long key = null;
        if (requests.size() > 0) {
            Set<Long> keys = requests.keySet();
            for (Long k : keys) {
                RequestEntry entry = requests.get(k);
                if (entry.requestType == type) {
                    key = k;
                    break;
                }
            }
        }
        if (key != null) {
            requests.remove(key);
        }
    }


    /**
     * Types outside 0 to 3 create no checker, register nothing and return 0.
     */
    public long addRequest(final int requestType) {
        RequestChecker checker = null;
        switch (requestType) {
            // types 0 and 1 share the full detail checker
            case 0:
            case 1:
                checker = new FullDetailChecker(activity, new RequestChecker.Checked() {
                    @Override
                    public void onShow() {
                        LogUtils.d("DetailRequestManager", "onShow FULL_DETAIL_INFO_REQUEST_TYPE ");
                        removeRequest(requestType);
                        // callback is read when the checker completes, not when the request is
                        // added.
                        callback.onFullDetailReady();
                    }
                });
                break;
            case 2:
                checker = new UserRightChecker(activity, new RequestChecker.Checked() {
                    @Override
                    public void onShow() {
                        LogUtils.d("DetailRequestManager", "onShow BASIC_USER_INGO_REQUEST_TYPE ");
                        removeRequest(2);
                        callback.onBasicUserInfoReady();
                    }
                });
                break;
            case 3:
                checker = new ResumeLoadChecker(activity, new RequestChecker.Checked() {
                    @Override
                    public void onShow() {
                        removeRequest(3);
                        callback.onResumeReady();
                    }
                });
                break;
        }
        if (checker != null) {
            // Adding a type again replaces its earlier entry, so the old checker can no longer be
            // found by its key.
            removeRequest(requestType);
            long time = System.currentTimeMillis();
            // Keys must be unique: two requests made in the same millisecond 1000 get keys 1000
            // and 1001.
            while (requests.containsKey(time)) {
                time++;
            }
            RequestEntry request = new RequestEntry();
            request.requestType = requestType;
            request.checker = checker;
            requests.put(time, request);
            return time;
        }
        return 0;
    }

    /**
     * Returns null for an unknown key or once the entry was removed by its completion.
     */
    public RequestEntry getRequest(long time) {
        if (requests.containsKey(time)) {
            return requests.get(time);
        } else {
            return null;
        }
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public interface RequestCallback {
        void onBasicUserInfoReady();

        void onFullDetailReady();

        void onResumeReady();
    }

}
