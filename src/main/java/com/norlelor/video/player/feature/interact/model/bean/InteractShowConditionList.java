package com.norlelor.video.player.feature.interact.model.bean;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditions under which a block or button is shown ("showConditionList"), in list order.
 */
public class InteractShowConditionList
{
    private final List<InteractCondition> mConditions = new ArrayList<InteractCondition>();

    public List<InteractCondition> getConditions()
    {
        return this.mConditions;
    }

    public void parse(JSONArray json)
    {
        if (json == null)
            return;
        for (int i = 0; i < json.length(); i++) {
            InteractCondition condition = new InteractCondition();
            condition.parse(json.optJSONObject(i));
            this.mConditions.add(condition);
        }
    }
}
