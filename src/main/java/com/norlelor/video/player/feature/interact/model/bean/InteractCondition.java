/*
 * One branch of a conditional switch: an expression with its type and parameter, plus the same
 * next-block, next-time and insert-time target that a plain switch carries. Fields change only
 * through parse.
 */
package com.norlelor.video.player.feature.interact.model.bean;

import org.json.JSONObject;

public class InteractCondition
{
    private String mExpress;
    private String mExpressPara;
    private String mExpressType;
    private String mInsertToTime;
    private String mNextPlayBlockId;
    private String mNextPlayTime;

    public String getExpress()
    {
        return this.mExpress;
    }

    public String getExpressPara()
    {
        return this.mExpressPara;
    }

    public String getExpressType()
    {
        return this.mExpressType;
    }

    public String getInsertToTime()
    {
        return this.mInsertToTime;
    }

    public String getNextPlayBlockId()
    {
        return this.mNextPlayBlockId;
    }

    public String getNextPlayTime()
    {
        return this.mNextPlayTime;
    }

    public void parse(JSONObject json)
    {
        // A null object leaves every field null, whereas parsing an object sets each field to a
        // non-null string.
        if (json == null)
            return;
        this.mExpressType = json.optString("expressType", "");
        this.mExpress = json.optString("express", "");
        this.mExpressPara = json.optString("expressPara", "");
        // Missing keys become "". The insert time alone defaults to "-1", matching
        // InteractActionSwitchVideo.
        this.mNextPlayTime = json.optString("nextPlayTime");
        this.mNextPlayBlockId = json.optString("nextPlayBlockid");
        this.mInsertToTime = json.optString("insertToTime", "-1");
    }
}
