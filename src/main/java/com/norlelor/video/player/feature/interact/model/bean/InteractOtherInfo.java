package com.norlelor.video.player.feature.interact.model.bean;

/**
 * The "others" part of an interact script: the cut animation shown when an insert starts.
 */
public class InteractOtherInfo
{
    private String mCutAniPathForInsert;

    public String getCutAniPathForInsert()
    {
        return this.mCutAniPathForInsert;
    }

    public void setCutAniPathForInsert(String path)
    {
        this.mCutAniPathForInsert = path;
    }
}
