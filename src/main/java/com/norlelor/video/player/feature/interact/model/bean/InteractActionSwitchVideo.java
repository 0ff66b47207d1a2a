/*
 * Switch target read from JSON: the next block id, the time to play it from, and an insert time.
 */
package com.norlelor.video.player.feature.interact.model.bean;

import org.json.JSONObject;

public class InteractActionSwitchVideo extends InteractAction
{
    private String mInsertToTime;
    private String mNextPlayBlockid;
    private String mNextPlayTime;

    @Override
    public String getActionName()
    {
        return "SWITCHVIDEO";
    }

    public String getInsertToTime()
    {
        return this.mInsertToTime;
    }

    public String getNextPlayBlockid()
    {
        return this.mNextPlayBlockid;
    }

    public String getNextPlayTime()
    {
        return this.mNextPlayTime;
    }

    public void parse(JSONObject json)
    {
        // A null object leaves all three fields null, whereas missing keys give "" (or "-1" for
        // the insert time).
        if (json == null) {
            return;
        }
        // "-1" is the value used when the script has no insert time.
        this.mInsertToTime = json.optString("insertToTime", "-1");
        this.mNextPlayBlockid = json.optString("nextPlayBlockid");
        this.mNextPlayTime = json.optString("nextPlayTime");
    }
}
