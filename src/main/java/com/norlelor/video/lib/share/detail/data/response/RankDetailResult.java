/*
 * Holds a ranking detail response: code, msg and url strings that start as empty strings, and a
 * RankDetailData array that starts as null.
 */
package com.norlelor.video.lib.share.detail.data.response;

import com.norlelor.video.lib.share.detail.data.RankDetailData;

import java.io.Serializable;

public class RankDetailResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public String code = "";
    public RankDetailData[] data;
    public String msg = "";
    public String url = "";
}
