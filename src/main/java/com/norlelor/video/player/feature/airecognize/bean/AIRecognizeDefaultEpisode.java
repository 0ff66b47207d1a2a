/*
 * Holds an album's default episode, created and filled by AIRecognizeAlbumInfo.parse from its
 * defaultEpi object. Only getters exist, so parse is the sole writer.
 */
package com.norlelor.video.player.feature.airecognize.bean;

import org.json.JSONObject;

public class AIRecognizeDefaultEpisode {
    private long len;
    private String name;
    private String publishTime;
    private String qipuId;

    public long getLen() {
        return this.len;
    }

    public String getName() {
        return this.name;
    }

    public String getPublishTime() {
        return this.publishTime;
    }

    public String getQipuId() {
        return this.qipuId;
    }

    /**
     * Null input leaves the fields untouched. qipuId goes through optLong, so a missing id becomes
     * "0", and len is 0 when absent.
     */
    public void parse(JSONObject jSONObject) {
        if (jSONObject != null) {
            this.qipuId = String.valueOf(jSONObject.optLong("qipuId"));
            this.name = jSONObject.optString("name");
            jSONObject.optInt("is3D");
            jSONObject.optInt("contentType");
            this.publishTime = jSONObject.optString("publishTime");
            this.len = jSONObject.optLong("len");
        }
    }
}
