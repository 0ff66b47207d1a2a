/*
 * Serializable value object for a video pushed to the TV, with identifiers, title, platform, auth,
 * session and other fields, all strings. Most fields start as empty strings, so reading one before
 * it is filled does not return null. mv_vision_id and mv_is_mix have no initializer and stay null
 * until they are set.
 */
package com.norlelor.video.lib.share.push.multiscreen.api;

import java.io.Serializable;

public class BasePushVideo implements Serializable {
    /**
     * With the id fixed, Java serialization does not derive one from the class shape, so adding a
     * field does not on its own stop older serialized data from loading.
     */
    private static final long serialVersionUID = 1L;
    public String aid = "";
    public String tvid = "";
    public String collection_id = "";
    public String channel_id = "";
    public String res = "";
    public String boss = "";
    public String ctype = "";
    public String title = "";
    public String history = "";
    public String open_for_oversea = "";
    public String platform = "";
    public String auth = "";
    public String timestamp = "";
    public String v = "";
    public String uri = "";
    public String session = "";
    public String videoSource = "";
    public String mbversion = "";

    public String mv_vision_id;
    public String mv_is_mix;
    public String extendJson = "";

    /**
     * videoSource and mbversion are printed without quotes, and mv_vision_id, mv_is_mix and
     * extendJson are left out.
     */
    @Override
    public String toString() {
        return "BasePushVideo{" +
                "aid=\'" + aid + '\'' +
                ", tvid=\'" + tvid + '\'' +
                ", collection_id=\'" + collection_id + '\'' +
                ", channel_id=\'" + channel_id + '\'' +
                ", res=\'" + res + '\'' +
                ", boss=\'" + boss + '\'' +
                ", ctype=\'" + ctype + '\'' +
                ", title=\'" + title + '\'' +
                ", history=\'" + history + '\'' +
                ", open_for_oversea=\'" + open_for_oversea + '\'' +
                ", platform=\'" + platform + '\'' +
                ", auth=\'" + auth + '\'' +
                ", timestamp=\'" + timestamp + '\'' +
                ", v=\'" + v + '\'' +
                ", uri=\'" + uri + '\'' +
                ", session=\'" + session + '\'' +
                ", videoSource = " + videoSource +
                ", mbversion = " + mbversion +
                '}';
    }
}
