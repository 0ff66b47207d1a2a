/*
 * Base builder for one pingback event. A caller obtains a subclass, sets the common fields (bstp,
 * pbv, ce, t, rpage), extra params and interceptors through chained setters, then calls send once.
 * send fills a pooled PingbackPoster with the common fields, then the extra params, then the
 * subclass fields from buildParams, and lets interceptors veto the post. recycle then clears all
 * state, and onRecycle returns the instance to its subclass pool, so the caller must not keep or
 * use the reference after send.
 */
package com.norlelor.video.lib.share.pingback2.action;

import android.support.v4.util.ArrayMap;

import com.norlelor.video.lib.share.pingback2.interceptor.PingbackInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The self type T lets each setter return the concrete subclass through an unchecked cast of this.
 */
public abstract class BasePingback<T extends BasePingback> {
    /**
     * Passed to the poster in send; true means null values are dropped instead of being sent as
     * keys with a null value.
     */
    private boolean trimNullEnabled = true;

    /* 公共参数 */
    private String bstpValue;
    private String pbvValue;
    private String ceValue;
    private String typeValue;
    private String rpageValue;

    /**
     * Applied after the common fields, so a key such as "t" added here overrides the common value.
     */
    private Map<String, String> params = new ArrayMap<>();
    private List<PingbackInterceptor> interceptors = new ArrayList<>(0);

    public T bstp(final String bstp) {
        bstpValue = bstp;
        return (T) this;
    }

    public T pbv(final String pbv) {
        pbvValue = pbv;
        return (T) this;
    }


    public T ce(final String ce) {
        ceValue = ce;
        return (T) this;
    }

    public T t(final String t) {
        typeValue = t;
        return (T) this;
    }

    public T rpage(final String rpage) {
        rpageValue = rpage;
        return (T) this;
    }


    protected abstract void onInit();

    protected abstract void onRecycle();


    protected abstract void buildParams(final PingbackPoster pingbackPoster);

    /**
     * Called from each subclass's obtain, so trimming is back on and the subclass default type is
     * set before the caller's setters run.
     */
    protected void init() {
        trimNullEnabled = true;
        onInit();
    }

    /**
     * The base fields are cleared before onRecycle, because onRecycle releases the instance and
     * the next obtain may hand it out.
     */
    protected void recycle() {
        trimNullEnabled = true;

        bstpValue = null;
        pbvValue = null;

        ceValue = null;
        typeValue = null;

        rpageValue = null;

        interceptors.clear();
        params.clear();

        onRecycle();
    }

    public T trimNull(final boolean trim) {
        trimNullEnabled = trim;
        return (T) this;
    }

    public T addInterceptor(final PingbackInterceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
        return (T) this;
    }


    public T addParam(final String key, final String value) {
        params.put(key, value);
        return (T) this;
    }

    public T addParams(final Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (T) this;
    }

    private void applyCommonParams(final PingbackPoster pingbackPoster) {
        pingbackPoster.addParam("bstp", bstpValue);

        pingbackPoster.addParam("pbv", pbvValue);

        pingbackPoster.addParam("ce", ceValue);
        pingbackPoster.addParam("t", typeValue);

        pingbackPoster.addParam("rpage", rpageValue);

        if (!params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                pingbackPoster.addParam(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * The first interceptor that returns true stops the loop and vetoes sending; later
     * interceptors are not asked.
     */
    private boolean runInterceptors(final PingbackPoster pingbackPoster) {
        if (interceptors.size() > 0) {
            for (PingbackInterceptor pingbackInterceptor : interceptors) {
                if (pingbackInterceptor.intercept(pingbackPoster)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Order matters: common fields, then extra params, then subclass fields, each overwriting
     * earlier values under the same key, so interceptors see the final set.
     */
    public void send() {

        final PingbackPoster pingbackPoster = PingbackPoster.obtain().trimNull(trimNullEnabled);

        // 添加公共信息
        applyCommonParams(pingbackPoster);

        // 子类设置完参数
        buildParams(pingbackPoster);

        // 拦截执行
        if (!runInterceptors(pingbackPoster)) {
            // 发送
            pingbackPoster.send();
        } else {
            // A vetoed poster is recycled here, while the poster's send recycles it in the other
            // branch.
            pingbackPoster.recycle();
        }

        // Runs in both branches, so after one send the builder always goes back to its pool.
        recycle();
    }

}
