/*
 * Describes one relation held in an AIRecognizeStarInfo's relationship list, through plain getters
 * and setters with no validation.
 */
package com.norlelor.video.player.feature.airecognize.bean;

public class AIRecognizeRelationship {
    private String relationDesc;

    /**
     * relationId is a long that reads 0 until set, while the three text fields read null. A stored
     * 0 therefore cannot be told apart from an unset id.
     */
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

    public void setRelationDesc(String relationDesc) {
        this.relationDesc = relationDesc;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public void setRelationId(long relationId) {
        this.relationId = relationId;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }
}
