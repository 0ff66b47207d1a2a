/*
 * Kept holder for a ranking tab's chart, title and rank.
 */
package com.norlelor.video.lib.share.detail.data;

import android.support.annotation.Keep;

@Keep
public class RankTabData {
    public String chart;
    public String title;
    public long rank;
}
