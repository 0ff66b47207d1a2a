/*
 * Turns an action name from the script into its InteractAction object. SWITCHVIDEO and
 * CONDITIONSWITCH also read their fields from the JSON object. PLAY, PAUSE, REMOVE and PLAYEND
 * carry no data.
 */
package com.norlelor.video.player.feature.interact.model.bean;

import org.json.JSONArray;
import org.json.JSONObject;

public class InteractActionParser
{
    /**
     * Matching is exact and case-sensitive with the literal first, so a null or unknown action
     * returns null instead of throwing.
     */
    public static InteractAction parse(String action, JSONObject json)
    {
        InteractAction ret = null;

        if ("SWITCHVIDEO".equals(action))
        {
            InteractActionSwitchVideo switchVideo = new InteractActionSwitchVideo();
            switchVideo.parse(json);
            ret = switchVideo;
        }
        else if ("CONDITIONSWITCH".equals(action))
        {
            // optJSONArray gives null when the key is missing or not an array, and that null is
            // passed straight to the condition switch.
            JSONArray conditionList = json.optJSONArray("switchConditionList");
            InteractActionConditionSwitch conditionSwitch = new InteractActionConditionSwitch();
            conditionSwitch.parse(conditionList);
            ret = conditionSwitch;
        }
        else if ("PLAY".equals(action))
        {
            ret = new InteractActionPlay();
        }
        else if ("PAUSE".equals(action))
        {
            ret = new InteractActionPause();
        }
        else if ("REMOVE".equals(action))
        {
            ret = new InteractActionRemove();
        }
        else if ("PLAYEND".equals(action))
        {
            ret = new InteractActionPlayEnd();
        }
        return ret;
    }
}
