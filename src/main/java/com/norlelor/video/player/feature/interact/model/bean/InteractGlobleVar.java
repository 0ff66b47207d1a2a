/*
 * Named script variable whose initial value is kept as an unparsed string, filled only through the
 * setters.
 */
package com.norlelor.video.player.feature.interact.model.bean;

public class InteractGlobleVar
{
    private String mInitValue;
    private String mName;

    public String getInitValue()
    {
        return this.mInitValue;
    }

    public String getName()
    {
        return this.mName;
    }

    public void setInitValue(String initValue)
    {
        this.mInitValue = initValue;
    }

    public void setName(String name)
    {
        this.mName = name;
    }
}
