/*
 * Bundles an int type code with a NamingAdData object; both are final and set only by the
 * constructor. toString gives the class name alone, so neither value appears in its string form.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.NamingAdData;

public final class OnBaseAdDataEvent
{
    private final int type;
    
    private final NamingAdData baseAdData;
    
    public OnBaseAdDataEvent(int type, NamingAdData baseAdData)
    {
        super();
        this.type = type;
        this.baseAdData = baseAdData;
    }
    
    public NamingAdData getBaseAdData()
    {
        return baseAdData;
    }
    
    public int getType()
    {
        return type;
    }
    
    @Override
    public String toString()
    {
        return "OnBaseAdDataEvent";
    }
    
}
