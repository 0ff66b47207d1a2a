/*
 * Holds one tip's numeric id and two texts, one for VIP viewers and one common. Setters return
 * this so calls can be chained. Unset texts stay null and the id stays 0.
 */
package com.norlelor.video.app.player.ui.Tip;

public class TipEntry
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

    public TipEntry setCommonText(String commonText)
    {
        this.commonText = commonText;
        return this;
    }

    public TipEntry setId(int id)
    {
        this.id = id;
        return this;
    }

    public TipEntry setVipText(String vipText)
    {
        this.vipText = vipText;
        return this;
    }
    
}
