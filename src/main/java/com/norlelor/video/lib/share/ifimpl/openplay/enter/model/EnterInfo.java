package com.norlelor.video.lib.share.ifimpl.openplay.enter.model;

import android.content.Context;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.openplay.enter.EnterCallback;
import com.norlelor.video.lib.share.ifimpl.openplay.enter.EnterManager;

import java.util.Map;

/**
 * Where an outside caller wants to enter the app: the page's router uri, who sends it ("from"),
 * whether it is the caller's own page ("mine"), and the extras handed to the page.
 */
public class EnterInfo {
    private String uri;
    private String from;
    private String mine;
    private Map<String, String> data;

    public EnterInfo() {
    }

    public EnterInfo(String uri, String from, String mine) {
        this.uri = uri;
        this.from = from;
        this.mine = mine;
    }

    /**
     * A request names the page and its sender.
     */
    public boolean isLegal() {
        return !StringUtils.isEmpty(uri) && !StringUtils.isEmpty(from);
    }

    public void start(Context context, EnterCallback callback) {
        EnterManager.getInstance().enterWithCallback(context, this, callback);
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isMine() {
        return "true".equalsIgnoreCase(mine) || "1".equals(mine);
    }

    public void setMine(String mine) {
        this.mine = mine;
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "EnterInfo{uri=" + uri + ", from=" + from + ", mine=" + mine + ", data=" + data + "}";
    }
}
