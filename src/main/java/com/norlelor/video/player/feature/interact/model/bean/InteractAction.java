package com.norlelor.video.player.feature.interact.model.bean;

/**
 * An action of an interact script (SWITCHVIDEO, CONDITIONSWITCH, PLAY, PAUSE, REMOVE, PLAYEND),
 * known by its name; InteractActionParser makes them.
 */
public abstract class InteractAction
{
    public abstract String getActionName();
}
