package com.norlelor.tvapi.tv2.model;

import java.util.List;

/**
 * tab主体
 */
public class TabInfo extends Model {
    /**
     * tconts and tconts2 may be null when absent from the response.
     */
    private static final long serialVersionUID = 1L;
    /**
     * tab id
     */
    public int tid;

    /**
     * tab 里面的内容
     */
    public List<Tconts> tconts;

    /**
     * tab 的第二组坑位
     */
    public List<Tconts> tconts2;
    /**
     * tab name
     */
    public String tname;
}
