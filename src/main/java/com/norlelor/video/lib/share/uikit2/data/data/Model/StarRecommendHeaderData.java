/*
 * Mutable holder for a star's avatar and name, set and read through plain accessors; both values
 * stay null until their setters run.
 */
package com.norlelor.video.lib.share.uikit2.data.data.Model;

public class StarRecommendHeaderData {

    private String starAvatar;

    private String starName;

    public String getStarAvatar() {
        return starAvatar;
    }

    public String getStarName() {
        return starName;
    }

    public void setStarAvatar(String starAvatar) {
        this.starAvatar = starAvatar;
    }

    public void setStarName(String starName) {
        this.starName = starName;
    }
}
