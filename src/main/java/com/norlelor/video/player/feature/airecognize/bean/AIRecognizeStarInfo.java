/*
 * Groups a name and id with a list of AIRecognizeRelationship entries, all set and read through
 * plain accessors.
 */
package com.norlelor.video.player.feature.airecognize.bean;

import java.util.List;

public class AIRecognizeStarInfo {
    private String mName;
    private String mQipuId;
    private List<AIRecognizeRelationship> mRelationships;

    public String getName() {
        return this.mName;
    }

    public String getQipuId() {
        return this.mQipuId;
    }

    public List<AIRecognizeRelationship> getRelationships() {
        return this.mRelationships;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setQipuId(String qipuId) {
        this.mQipuId = qipuId;
    }

    /**
     * Keeps the given list by reference, so edits made through the caller's list or through
     * getRelationships affect both. Null is stored as is.
     */
    public void setRelationships(List<AIRecognizeRelationship> list) {
        this.mRelationships = list;
    }
}
