/*
 * Serializable holder of play metadata: five fields, each with a getter and a setter that do no
 * validation, plus a toString. Fields that are never set keep Java defaults, 0 for the numbers and
 * null for the strings.
 */
package com.norlelor.sdk.player.data.playinfo;

import java.io.Serializable;

public class PlayInfo implements Serializable
{
    private long qipuId;
    private String recordNumber;
    private int recordNumberDisplayDuration;
    private int barrage;
    private String albumPic;

    public String getAlbumPic()
    {
        return albumPic;
    }

    public int getBarrage()
    {
        return barrage;
    }

    public long getQipuId()
    {
        return qipuId;
    }

    public String getRecordNumber()
    {
        return recordNumber;
    }

    public int getRecordNumberDisplayDuration()
    {
        return recordNumberDisplayDuration;
    }

    public void setAlbumPic(String albumPic)
    {
        this.albumPic = albumPic;
    }

    public void setBarrage(int barrage)
    {
        this.barrage = barrage;
    }

    public void setQipuId(long qipuId)
    {
        this.qipuId = qipuId;
    }

    public void setRecordNumber(String recordNumber)
    {
        this.recordNumber = recordNumber;
    }

    public void setRecordNumberDisplayDuration(int recordNumberDisplayDuration)
    {
        this.recordNumberDisplayDuration = recordNumberDisplayDuration;
    }

    /**
     * Prints the fields in declaration order and shows null strings as the text null, e.g.
     * PlayInfo{qipuId=0, recordNumber=null, ...} for a new instance.
     */
    @Override
    public String toString()
    {
        return "PlayInfo{" +
                "qipuId=" + qipuId +
                ", recordNumber=" + recordNumber +
                ", recordNumberDisplayDuration=" + recordNumberDisplayDuration +
                ", barrage=" + barrage +
                ", albumPic=" + albumPic +
                '}';
    }
}
