package com.norlelor.video.player.feature.airecognize.bean;

/**
 * One relationship of a star. relationId is a long that defaults to 0, and the text fields default
 * to null.
 */
public class AIRecognizeRelationship {
    private String relationDesc;

    private long relationId;
    private String relationName;
    private String relationType;

    public String getRelationDesc() {
        return this.relationDesc;
    }

    public String getRelationName() {
        return this.relationName;
    }

    public long getRelationId() {
        return this.relationId;
    }

    public String getRelationType() {
        return this.relationType;
    }

    public void setRelationDesc(String str) {
        this.relationDesc = str;
    }

    public void setRelationName(String str) {
        this.relationName = str;
    }

    public void setRelationId(long j) {
        this.relationId = j;
    }

    public void setRelationType(String str) {
        this.relationType = str;
    }
}
