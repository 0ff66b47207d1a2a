package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

/**
 * Declares serialVersionUID 1; string fields default to empty rather than null.
 */
public class SuggestModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * type = 0   专辑,频道 return the data as follow:
     */
    public String chnId = "";
    public String chnName = "";
    /**
     * type = 自定义（0: 非特殊类型，1: 专辑 2: 片单）
     */
    public String type = "0";
    /**
     * type defaults to the string "0", the non-special case described above.
     */
    public String name = "";

    /**
     * type = 1   专辑,频道 return epg
     */
    public EPGData epg;
}
