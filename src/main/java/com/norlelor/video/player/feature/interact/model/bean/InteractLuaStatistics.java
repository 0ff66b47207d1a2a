/*
 * Pair of strings, rseat and block, filled either from JSON or through the setters.
 */
package com.norlelor.video.player.feature.interact.model.bean;

import org.json.JSONObject;

public class InteractLuaStatistics
{
    private String mBlock;
    private String mRseat;

    public String getBlock()
    {
        return this.mBlock;
    }

    public String getRseat()
    {
        return this.mRseat;
    }

    /**
     * There is no null check here, so json must be non-null; keys that are missing become "".
     */
    public void parse(JSONObject json)
    {
        this.mRseat = json.optString("rseat", "");
        this.mBlock = json.optString("block", "");
    }

    public void setBlock(String block)
    {
        this.mBlock = block;
    }

    public void setRseat(String rseat)
    {
        this.mRseat = rseat;
    }
}
