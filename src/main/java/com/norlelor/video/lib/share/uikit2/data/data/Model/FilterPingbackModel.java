/*
 * Plain serializable holder for four pingback values, three strings and a SOURCE tag, each read
 * and written through its own getter and setter; every field stays null until its setter is
 * called.
 */
package com.norlelor.video.lib.share.uikit2.data.data.Model;

import java.io.Serializable;

/**
 * 筛选页面pingback参数model，包括字段：block，rpage，rseat，source
 */

public class FilterPingbackModel implements Serializable {
    /**
     * Kept fixed so stored instances still deserialize after compatible class changes; changing it
     * makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 0x01L;

    public enum SOURCE {
        PT,
        PS,
        ZS
    }

    private String block;
    private String rpage;
    private String rseat;
    private SOURCE source;

    public String getBlock() {
        return block;
    }

    public String getRpage() {
        return rpage;
    }

    public String getRseat() {
        return rseat;
    }

    public SOURCE getSource() {
        return source;
    }

    public void setBlock(String block){
        this.block= block;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public void setSource(SOURCE source) {
        this.source = source;
    }
}
