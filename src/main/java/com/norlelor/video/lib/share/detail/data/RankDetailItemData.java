/*
 * One ranked entry: its EPG data, its rank number and its qipu_id string.
 */
package com.norlelor.video.lib.share.detail.data;

import android.support.annotation.Keep;

import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.io.Serializable;

@Keep
public class RankDetailItemData implements Serializable {
    public EPGData epg;
    public int rank;
    public String qipu_id;
}
