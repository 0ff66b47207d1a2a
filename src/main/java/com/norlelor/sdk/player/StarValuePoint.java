/*
 * Holds a star-value-point ID with its star-info and star-line lists, filled through setters and
 * read through the IStarValuePoint getters.
 */
package com.norlelor.sdk.player;

import java.util.List;

public class StarValuePoint implements IStarValuePoint {
    private String mID;
    private List<IStarValuePoint.SvpStarInfo> mSvpStarInfoList;
    private List<IStarValuePoint.SvpStarLine> mSvpStarLineList;

    @Override // com.norlelor.sdk.player.IStarValuePoint
    public String getID() {
        return this.mID;
    }

    /**
     * Getters return the stored list references as given, and are null until the matching setter
     * runs.
     */
    @Override // com.norlelor.sdk.player.IStarValuePoint
    public List<IStarValuePoint.SvpStarInfo> getSvpStarInfoList() {
        return this.mSvpStarInfoList;
    }

    @Override // com.norlelor.sdk.player.IStarValuePoint
    public List<IStarValuePoint.SvpStarLine> getSvpStarLineList() {
        return this.mSvpStarLineList;
    }

    public void setID(String id) {
        this.mID = id;
    }

    public void setSvpStarInfoList(List<IStarValuePoint.SvpStarInfo> svpStarInfoList) {
        this.mSvpStarInfoList = svpStarInfoList;
    }

    public void setSvpStarLineList(List<IStarValuePoint.SvpStarLine> svpStarLineList) {
        this.mSvpStarLineList = svpStarLineList;
    }

    @Override
    public String toString() {
        // Each list is printed through its own toString, and a null list appears as null.
        return "StarValuePoint{mID='" + this.mID + "', mSvpStarLineList=" + this.mSvpStarLineList + ", mSvpStarInfoList=" + this.mSvpStarInfoList + '}';
    }
}
