package com.norlelor.video.player.feature.interact.model.bean;

/**
 * Action with no parameters; its name is also its string form.
 */
public class InteractActionRemove extends InteractAction
{
    @Override
    public String getActionName()
    {
        return "REMOVE";
    }

    @Override
    public String toString()
    {
        return getActionName();
    }
}
