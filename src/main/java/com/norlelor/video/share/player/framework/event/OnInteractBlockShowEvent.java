/*
 * Holds a single block id string; toString embeds it, so a null id prints as
 * "OnInteractBlockShowEvent{id=null}".
 */
package com.norlelor.video.share.player.framework.event;

public final class OnInteractBlockShowEvent
{
    private final String blockId;

    public OnInteractBlockShowEvent(String blockId)
    {
        this.blockId = blockId;
    }

    public String getBlockId()
    {
        return blockId;
    }
    
    @Override
    public String toString()
    {
        return "OnInteractBlockShowEvent{id=" + blockId + "}";
    }    

}
