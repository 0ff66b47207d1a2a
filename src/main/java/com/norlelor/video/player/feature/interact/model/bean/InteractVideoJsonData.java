/*
 * Root object of a parsed script: base info, global variables, interactive blocks, play blocks and
 * other info. The lists start empty and the getters return the stored references, so changes made
 * through a getter stay in this object. InteractScriptModel keeps one instance per downloaded
 * script, searches its interactive blocks by id, and caches loaded UI parameters on those blocks.
 * Each setter replaces the stored reference wholesale.
 */
package com.norlelor.video.player.feature.interact.model.bean;

import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.InteractBaseInfoData;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.InteractInteractiveBlockData;
import com.norlelor.video.player.feature.interact.model.bean.playerblock.InteractPlayBlockData;

import java.util.ArrayList;
import java.util.List;

public class InteractVideoJsonData
{
    private InteractBaseInfoData mBases;
    private List<InteractGlobleVar> mGlobles = new ArrayList<InteractGlobleVar>();
    /**
     * Searched in order by InteractScriptModel.getInteractUIInfoParam, so if two blocks share an
     * id, only the first is ever returned.
     */
    private List<InteractInteractiveBlockData> mInteractBlocks = new ArrayList<InteractInteractiveBlockData>();
    private InteractOtherInfo mInteractOtherInfo;
    private List<InteractPlayBlockData> mPlayBlocks = new ArrayList<InteractPlayBlockData>();

    public InteractBaseInfoData getBases()
    {
        return this.mBases;
    }

    public List<InteractGlobleVar> getGlobles()
    {
        return this.mGlobles;
    }

    public List<InteractInteractiveBlockData> getInteractBlocks()
    {
        return this.mInteractBlocks;
    }

    public InteractOtherInfo getInteractOtherInfo()
    {
        return this.mInteractOtherInfo;
    }

    public List<InteractPlayBlockData> getPlayBlocks()
    {
        return this.mPlayBlocks;
    }

    public void setBases(InteractBaseInfoData bases)
    {
        this.mBases = bases;
    }

    /**
     * Stores the list passed in, not a copy; passing null makes the getter return null instead of
     * an empty list.
     */
    public void setGlobles(List<InteractGlobleVar> globles)
    {
        this.mGlobles = globles;
    }

    public void setInteractBlocks(List<InteractInteractiveBlockData> interactBlocks)
    {
        this.mInteractBlocks = interactBlocks;
    }

    public void setInteractOtherInfo(InteractOtherInfo otherInfo)
    {
        this.mInteractOtherInfo = otherInfo;
    }

    public void setPlayBlocks(List<InteractPlayBlockData> playBlocks)
    {
        this.mPlayBlocks = playBlocks;
    }
}
