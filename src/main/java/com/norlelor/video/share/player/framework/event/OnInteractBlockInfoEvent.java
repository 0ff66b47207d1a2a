/*
 * Wraps one InteractBlockInfo, set at construction and returned as is.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.interact.InteractBlockInfo;

public final class OnInteractBlockInfoEvent
{
    private final InteractBlockInfo interactBlockInfo;

    public OnInteractBlockInfoEvent(InteractBlockInfo interactBlockInfo)
    {
        this.interactBlockInfo = interactBlockInfo;
    }

    public InteractBlockInfo getInteractBlockInfo()
    {
        return interactBlockInfo;
    }
    
    /**
     * The text embeds the info's own toString; a null info gives "OnInteractBlockInfoEvent{null}".
     */
    @Override
    public String toString()
    {
        return "OnInteractBlockInfoEvent{" + interactBlockInfo + "}";
    }
}
