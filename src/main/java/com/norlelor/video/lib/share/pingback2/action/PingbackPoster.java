/*
 * Holds the final key/value map of one pingback and posts it through PingBack. Instances come from
 * a pool via obtain, which empties the map and turns null-trimming off. Builders then add params
 * and either send, which posts a copy and recycles, or call recycle directly. After either call
 * the instance belongs to the pool again.
 */
package com.norlelor.video.lib.share.pingback2.action;

import android.support.v4.util.ArrayMap;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback2.utils.SynchronizedObjectPool;

import java.util.Map;

public class PingbackPoster {
    private static final SynchronizedObjectPool<PingbackPoster> POOL = new SynchronizedObjectPool<>(2);
    private Map<String, String> params = new ArrayMap<>(0);
    private boolean trimNullEnabled = false;

    /**
     * With trimming off, null values are accepted and stored as null entries.
     */
    private boolean isValueAcceptable(final String value) {
        if (trimNullEnabled) {
            return value != null;
        }
        return true;
    }

    private void clearParams() {
        params.clear();
    }

    public static PingbackPoster obtain() {
        PingbackPoster result = POOL.acquire();
        if (result == null) {
            result = new PingbackPoster();
        }
        result.clearParams();
        result.trimNullEnabled = false;
        return result;
    }

    public PingbackPoster trimNull(final boolean trim) {
        trimNullEnabled = trim;
        return this;
    }


    public PingbackPoster addParam(final String key, final String value) {
        if (this.isValueAcceptable(value)) {
            params.put(key, value);
        }
        return this;
    }

    /**
     * A key that is already present, even with a null value, is left unchanged.
     */
    public PingbackPoster addParamIfAbsent(final String key, final String value) {
        if (this.isValueAcceptable(value) && !params.containsKey(key)) {
            params.put(key, value);
        }
        return this;
    }

    public String getParamValue(final String key) {
        return params.get(key);
    }

    /**
     * Returns the live map, so changes made through it, for example by an interceptor, end up in
     * what is sent.
     */
    public Map<String, String> params() {
        return params;
    }


    public void recycle() {

        params.clear();

        try {
            POOL.release(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void send() {
        // A copy is posted because recycle below clears this map and returns the poster to the
        // pool for reuse.
        ArrayMap<String, String> newParams = new ArrayMap<>();
        newParams.putAll(params);
        PingBack.getInstance().postQYPingbackToMirror(newParams);
        recycle();
    }

}
