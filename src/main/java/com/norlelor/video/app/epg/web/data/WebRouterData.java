/*
 * Holds parameters as public mutable fields with no methods, so readers and writers touch the
 * fields directly; only a few fields start with values other than Java's defaults.
 */
package com.norlelor.video.app.epg.web.data;

import android.support.annotation.Keep;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.QRPushData;

@Keep
public class WebRouterData {

    public int pageType;
    public String from;
    public String incomesrc;
    public String resGroupId;
    public String name;
    public String topic_name;
    public String state;
    public String is_topic;

    public String couponSignKey;
    public String couponActivityCode;
    public String eventId;
    public String businessParams;
    public String ipRecommendInfo;
    public int entry;

    public int resultCode = 0;

    public String buySource;
    public int buyVip;
    public String buyFrom;
    public String id;
    public boolean isFromOpenApk = false;
    public String albumJson;
    public String extendPageParams;
    public String tabSrc;
    /**
     * Starts as the string "0" rather than null, so reading it before any assignment gives a
     * non-null value.
     */
    public String vipKind = "0";
    public String pageUrl;

    public QRPushData qrPushData;
    public Album album;
    public String albumListJson;
    public String flowerListJson;

    public int play_type;

    public boolean needPlayFunc;

    public boolean isFromOutside;

    /**
     * Starts at -1 rather than the default 0, so an unset value stays distinct from 0.
     */
    public int currentPageType = -1;
    public int enterType;

}
