/*
 * Kept, serializable ranking chart page: total, code, chart name, next-page flag and ranked items.
 */
package com.norlelor.video.lib.share.detail.data;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class RankDetailData implements Serializable {
    public int total;
    public String code;
    public String chart;
    public String isNextPage;
    public RankDetailItemData[] data;
}
