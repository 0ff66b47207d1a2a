/*
 * Holds one slot inside a tab: its id, name, template, type codes, images, channel and flags.
 */
package com.norlelor.tvapi.tv2.model;

/**
 * tab里面的坑位数据
 */
public class Tconts extends Model {

    private static final long serialVersionUID = 1L;
    /**
     * 坑位id
     */
    public int id;

    /**
     * 坑位名字
     */
    public String name;

    /**
     * 坑位模板
     */
    public int tmpId;

    /**
     * Defaults differ by field: the strings start empty, chnId starts at -1, isSupportSort at 1,
     * and the other ints at 0.
     */
    public int type1;

    public String type2 = "";

    public String type3 = "";

    /**
     * 底部图片
     */
    public String baseIcon = "";

    /**
     * 荔枝图片
     */
    public String litchiIcon = "";

    /**
     * 背景图片
     */
    public String bgPic = "";

    /**
     * 子图
     */
    public String subPic = "";

    /**
     * 频道id
     */
    public int chnId = -1;

    /**
     * 是否焦点tab
     */
    public int isFocusTab;

    /**
     * 是否支持排序
     */
    public int isSupportSort = 1;

    /**
     * 是否VIP tab
     */
    public int isVipTab;
}
