/*
 * Holds one album's metadata, filled from a JSON object by parse and read back through getters.
 * There are no setters, so parse is the only way these fields change. Scalar values use org.json's
 * opt* lookups, so a missing key gives 0 for numbers and "" for text instead of throwing. The
 * nested vipInfo and defaultEpi objects are handed to AIRecognizeAlbumVipInfo.parse and
 * AIRecognizeDefaultEpisode.parse. Before parse runs, every String field is null and every number
 * is 0.
 */
package com.norlelor.video.player.feature.airecognize.bean;

import org.json.JSONObject;

public class AIRecognizeAlbumInfo {
    private String albumId;
    private String albumName;
    private String albumPic;
    private int contentType;
    private int count;
    private String drm;
    private String dolby;
    /**
     * Stays null unless the parsed input carried a defaultEpi object, so callers must check it
     * before use.
     */
    private AIRecognizeDefaultEpisode defaultEpisode;
    private String hdr;
    private String initIssueTime;
    private int is3D;
    private int isExclusive;
    private int isSeries;
    private String chnId;
    private String chnName;
    private String name;
    private int order;
    private String posterPic;
    private String publishTime;
    private String qipuId;
    private String score;
    private String shortName;
    private int sourceCode;
    private String superId;
    private long len;
    private String vipType;
    /**
     * Null unless the parsed input had a vipInfo object.
     */
    private AIRecognizeAlbumVipInfo vipInfo;
    private int total;

    public AIRecognizeAlbumVipInfo getVipInfo() {
        return vipInfo;
    }

    public String getVipType() {
        return vipType;
    }

    /**
     * Does nothing on null input, leaving all fields as they were. Each call overwrites every
     * scalar field, but the two nested objects are only replaced when present. So if one instance
     * is reused for a second parse whose JSON lacks vipInfo, it keeps the vipInfo from the first
     * parse.
     */
    public void parse(JSONObject jSONObject) {
        if (jSONObject != null) {
            // Ids are read with optLong and turned into text. A missing or non-numeric chnId
            // becomes "0", not "", so test for "0" when checking for absence. A JSON value 42 and
            // a JSON string "42" both give "42".
            this.chnId = String.valueOf(jSONObject.optLong("chnId"));
            this.chnName = jSONObject.optString("chnName");
            this.qipuId = String.valueOf(jSONObject.optLong("qipuId"));
            this.albumId = jSONObject.optString("albumId");
            this.name = jSONObject.optString("name");
            this.albumName = jSONObject.optString("albumName");
            jSONObject.optString("focus");
            this.albumPic = jSONObject.optString("albumPic");
            this.posterPic = jSONObject.optString("posterPic");
            this.score = jSONObject.optString("score");
            this.drm = jSONObject.optString("drm");
            this.hdr = jSONObject.optString("hdr");
            this.shortName = jSONObject.optString("shortName");
            this.isExclusive = jSONObject.optInt("isExclusive");
            this.is3D = jSONObject.optInt("is3D");
            this.sourceCode = jSONObject.optInt("sourceCode");
            this.order = jSONObject.optInt("order");
            // Uses the same optLong conversion as chnId, so an absent superId reads as "0".
            this.superId = String.valueOf(jSONObject.optLong("superId"));
            this.initIssueTime = jSONObject.optString("initIssueTime");
            // Read with optLong, so a missing len is 0.
            this.len = jSONObject.optLong("len");
            this.vipType = jSONObject.optString("vipType");
            this.publishTime = jSONObject.optString("publishTime");
            this.isSeries = jSONObject.optInt("isSeries");
            this.contentType = jSONObject.optInt("contentType");
            jSONObject.optInt("pCount");
            jSONObject.optString("desc");
            jSONObject.optString("tag");
            jSONObject.optString("type4k");
            this.dolby = jSONObject.optString("dolby");
            jSONObject.optString("hot");
            jSONObject.optInt("hotSwitch");
            jSONObject.optString("businessTypes");
            // total and count are read independently; nothing here relates one to the other, and
            // each is 0 when missing.
            this.total = jSONObject.optInt("total");
            this.count = jSONObject.optInt("count");
            jSONObject.optString("strategy");
            jSONObject.optInt("isFinished");
            // A fresh AIRecognizeAlbumVipInfo is created on each parse that has vipInfo, so values
            // from an earlier parse never carry into the new object.
            JSONObject optJSONObject = jSONObject.optJSONObject("vipInfo");
            if (optJSONObject != null) {
                this.vipInfo = new AIRecognizeAlbumVipInfo();
                this.vipInfo.parse(optJSONObject);
            }
            JSONObject optJSONObject2 = jSONObject.optJSONObject("defaultEpi");
            if (optJSONObject2 != null) {
                this.defaultEpisode = new AIRecognizeDefaultEpisode();
                this.defaultEpisode.parse(optJSONObject2);
            }
        }
    }

    public String getAlbumId() {
        return this.albumId;
    }

    public String getAlbumName() {
        return this.albumName;
    }

    public String getAlbumPic() {
        return this.albumPic;
    }

    public String getChnId() {
        return this.chnId;
    }

    public String getChnName() {
        return this.chnName;
    }

    public int getContentType() {
        return this.contentType;
    }

    public int getCount() {
        return this.count;
    }

    public AIRecognizeDefaultEpisode getDefaultEpisode() {
        return this.defaultEpisode;
    }

    public String getDolby() {
        return this.dolby;
    }

    public String getDrm() {
        return this.drm;
    }

    public String getHdr() {
        return this.hdr;
    }

    public String getInitIssueTime() {
        return this.initIssueTime;
    }

    public int getIs3D() {
        return this.is3D;
    }

    public int getIsExclusive() {
        return this.isExclusive;
    }

    public int getIsSeries() {
        return this.isSeries;
    }

    public long getLen() {
        return this.len;
    }

    public String getName() {
        return this.name;
    }

    public int getOrder() {
        return this.order;
    }

    public String getPosterPic() {
        return this.posterPic;
    }

    public String getPublishTime() {
        return this.publishTime;
    }

    public String getQipuId() {
        return this.qipuId;
    }

    public String getScore() {
        return this.score;
    }

    public String getShortName() {
        return this.shortName;
    }

    public int getSourceCode() {
        return this.sourceCode;
    }

    public String getSuperId() {
        return this.superId;
    }

    public int getTotal() {
        return this.total;
    }
}
