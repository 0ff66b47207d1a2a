/*
 * A third-level tag with name n, id v and channel tag type ttype, all empty by default.
 */
package com.norlelor.tvapi.tv2.model;

public class ThreeLevelTag extends Model {
    private static final long serialVersionUID = 1L;

    /**
     * 标签名字
     */
    public String n = "";

    /**
     * 标签id
     */
    public String v = "";

    /**
     * 频道tag的类型
     */
    public String ttype = "";
}
