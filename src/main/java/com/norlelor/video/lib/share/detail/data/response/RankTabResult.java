/*
 * Holds a ranking tab response: code, msg and url start as empty strings, while the RankTabData
 * array and the response string start as null.
 */
package com.norlelor.video.lib.share.detail.data.response;

import com.norlelor.video.lib.share.detail.data.RankTabData;

import java.io.Serializable;

public class RankTabResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public String code = "";
    public RankTabData[] data;
    public String msg = "";
    public String url = "";
    public String response;
}
