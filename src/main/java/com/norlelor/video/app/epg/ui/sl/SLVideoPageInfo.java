/*
 * A serializable bundle of page parameters passed from SLVideoActivity to its manager. Most fields
 * are plain getters and setters. setExtraParams parses a JSON string with fastjson and takes
 * fromRpage, fromBlock and fromRseat from its "rpage", "block" and "rseat" keys. toString prints a
 * subset of the fields for logging.
 */
package com.norlelor.video.app.epg.ui.sl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.widget.util.LogUtils;

import java.io.Serializable;

public class SLVideoPageInfo implements Serializable {
    private String pageId;
    private long pageShowTimeMillis;
    private String pageTitle;
    private String channelId;
    private String recommendShortVideoId;
    private String recommendVideoId;
    private String recommendReason;
    private String referrer;
    private JSONObject extraParamsObject;
    private String fromRpage;
    private String fromBlock;
    private String fromRseat;
    /** The page's event id, renewed each time the page starts playing windowed. */
    private String e;

    public SLVideoPageInfo() {
    }

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getReferrer() {
        return this.referrer;
    }

    public JSONObject getExtraParamsObject() {
        return this.extraParamsObject;
    }

    public String getFromBlock() {
        return this.fromBlock;
    }

    public String getFromRpage() {
        return this.fromRpage;
    }

    public String getFromRseat() {
        return this.fromRseat;
    }

    public String getPageId() {
        return this.pageId;
    }

    public long getPageShowTimeMillis() {
        return this.pageShowTimeMillis;
    }

    public String getPageTitle() {
        return this.pageTitle;
    }

    public String getRecommendReason() {
        return this.recommendReason;
    }

    public String getRecommendShortVideoId() {
        return this.recommendShortVideoId;
    }

    public String getRecommendVideoId() {
        return this.recommendVideoId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    /**
     * An empty string sets the parsed object to null but leaves the three derived fields as they
     * were. When parsing throws, the error is logged and the previous parsed object is kept.
     */
    public void setExtraParams(String extraParams) {
        if (TextUtils.isEmpty(extraParams)) {
            this.extraParamsObject = null;
        } else {
            try {
                this.extraParamsObject = JSON.parseObject(extraParams);
            } catch (Exception e) {
                LogUtils.e("SLVideoPageInfo", "setExtraParams error: extraParams=", extraParams);
            }
        }

        // The derived fields are refreshed from whatever object is held at this point. For
        // example, {"rpage":"a"} gives fromRpage "a" and null for fromBlock and fromRseat, because
        // getString returns null for missing keys.
        if (this.extraParamsObject != null) {
            this.fromRpage = this.extraParamsObject.getString("rpage");
            this.fromBlock = this.extraParamsObject.getString("block");
            this.fromRseat = this.extraParamsObject.getString("rseat");
        }
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageShowTimeMillis(long pageShowTimeMillis) {
        this.pageShowTimeMillis = pageShowTimeMillis;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setRecommendReason(String recommendReason) {
        this.recommendReason = recommendReason;
    }

    public void setRecommendShortVideoId(String recommendShortVideoId) {
        this.recommendShortVideoId = recommendShortVideoId;
    }

    public void setRecommendVideoId(String recommendVideoId) {
        this.recommendVideoId = recommendVideoId;
    }

    /**
     * Only the page id, channel id, recommended ids and reason are included; the title, referrer,
     * extras and event id are left out.
     */
    public String toString() {
        String tag = "SLVideoPageInfo";
        String id = this.pageId;
        tag = tag + "{pageId=" + id + "channelId=" + this.channelId + " shortVideoId=" + this.recommendShortVideoId + " videoId=" + this.recommendVideoId + " reason=" + this.recommendReason + "}";
        return tag;
    }
}
