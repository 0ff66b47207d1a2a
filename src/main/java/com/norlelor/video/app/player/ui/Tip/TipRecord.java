/*
 * Has the same shape as TipEntry: an id plus VIP and common texts, filled by
 * TipJsonParser.parseTipRecords. Setters return this for chaining, and fields keep their defaults
 * (0 and null) until set.
 */
package com.norlelor.video.app.player.ui.Tip;

public class TipRecord
{
    private int id;
    private String vipText;
    private String commonText;

    public String getCommonText()
    {
        return commonText;
    }

    public int getId()
    {
        return id;
    }

    public String getVipText()
    {
        return vipText;
    }

    public TipRecord setCommonText(String commonText)
    {
        this.commonText = commonText;
        return this;
    }

    public TipRecord setId(int id)
    {
        this.id = id;
        return this;
    }

    public TipRecord setVipText(String vipText)
    {
        this.vipText = vipText;
        return this;
    }
    
}
