/*
 * Fluent builder that collects page data into one PageInfo and hands it to PageShowPingback when
 * register() is called.
 */
package com.norlelor.video.lib.share.pingback2;

import android.support.v4.util.ArrayMap;

import com.norlelor.video.lib.share.common.lifecycle.ILifecycleOwner;

public class PageShowPingbackRegistry {

    private final ILifecycleOwner lifecycleOwner;
    private final PageShowPingback.PageInfo pageInfo;

    /**
     * Package-private; instances are created through PageShowPingback.with.
     */
    PageShowPingbackRegistry(ILifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        pageInfo = new PageShowPingback.PageInfo();
    }

    public PageShowPingbackRegistry listener(PageShowPingback.Listener l) {
        pageInfo.listener = l;
        return this;
    }

    public PageShowPingbackRegistry rpage(String rpage) {
        pageInfo.rpage = rpage;
        return this;
    }

    public PageShowPingbackRegistry s3(String rseat) {
        pageInfo.rseat = rseat;
        return this;
    }

    public PageShowPingbackRegistry s2(String block) {
        pageInfo.block = block;
        return this;
    }

    public PageShowPingbackRegistry s4(String ext) {
        pageInfo.ext = ext;
        return this;
    }

    /**
     * The map is created on the first param, so a page with no params keeps params null; a
     * repeated key overwrites the earlier value.
     */
    public PageShowPingbackRegistry param(String key, String value) {
        if (pageInfo.params == null) {
            pageInfo.params = new ArrayMap<>();
        }
        pageInfo.params.put(key, value);
        return this;
    }

    /**
     * The observer holds this same PageInfo, so setters called after register still change what
     * later pingbacks send.
     */
    public PageShowPingbackRegistry register() {
        PageShowPingback.addLifecycleObserver(lifecycleOwner, pageInfo);
        return this;
    }
}
