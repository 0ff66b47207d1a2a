package com.norlelor.video.player.feature.interact.model.bean;

/**
 * Action with no parameters; its name is also its string form.
 */
public class InteractActionPlay extends InteractAction
{
    @Override
    public String getActionName()
    {
        return "PLAY";
    }

    @Override
    public String toString()
    {
        return getActionName();
    }
}
