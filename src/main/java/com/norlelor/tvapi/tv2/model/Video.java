/*
 * Holds a video's qipuId, full name and short name as strings.
 */
package com.norlelor.tvapi.tv2.model;

public class Video extends Model {
    private static final long serialVersionUID = 1L;
    public String qipuId;
    public String name;
    public String shortName;
}
