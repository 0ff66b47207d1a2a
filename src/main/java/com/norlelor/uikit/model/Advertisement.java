/*
 * Describes one advertisement slot: a numeric type, ids, an ad type code, its position, size and
 * spacing, scale and an item style.
 */
package com.norlelor.uikit.model;

import java.io.Serializable;

/**
 * @className Advertisement
 * @brief 广告信息
 */
public class Advertisement implements Serializable {
    /**
     * These codes are strings, so they can only be compared with the String fields such as adType,
     * not with the int type field.
     */
    public static final String AD_TYPE_ADVERTISEMENT = "1";
    public static final String AD_TYPE_MARKETING = "2";
    public static final String AD_TYPE_INACTIVE_USER = "3";

    private static final long serialVersionUID = 6265565687396890832L;
    //广告类型
    public int type;
    public String advertisementID;
    public String activitytype;
    public String adType;
    public String activityPosition;//广告位
    public String adCode;
    public float scale;
    public short w;
    public short h;
    public short space_h;
    public short space_v;
    public String advertisementLocation;
    public ItemStyle style;
}
