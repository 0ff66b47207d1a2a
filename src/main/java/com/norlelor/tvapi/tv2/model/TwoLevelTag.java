/*
 * A second-level tag holding its name sn and a list of third-level tags.
 */
package com.norlelor.tvapi.tv2.model;

import java.util.List;

public class TwoLevelTag extends Model {

    private static final long serialVersionUID = 1L;

    /**
     * 标签名字
     */
    public String sn = "";

    /**
     * 三级tag对象数据
     */
    public List<ThreeLevelTag> tags;
}
