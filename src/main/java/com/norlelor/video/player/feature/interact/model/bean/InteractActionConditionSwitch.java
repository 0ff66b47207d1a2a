package com.norlelor.video.player.feature.interact.model.bean;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Jump to the play block of the first condition that holds, in list order.
 */
public class InteractActionConditionSwitch extends InteractAction
{
    private final List<InteractCondition> mInteractConditions = new ArrayList<InteractCondition>();

    @Override
    public String getActionName()
    {
        return "CONDITIONSWITCH";
    }

    public List<InteractCondition> getInteractConditions()
    {
        return this.mInteractConditions;
    }

    public void parse(JSONArray conditionList)
    {
        if (conditionList == null) {
            return;
        }
        for (int i = 0; i < conditionList.length(); i++) {
            InteractCondition condition = new InteractCondition();
            condition.parse(conditionList.optJSONObject(i));
            this.mInteractConditions.add(condition);
        }
    }
}
