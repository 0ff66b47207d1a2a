/*
 * Tab content entry with ids, a name, icon and picture strings and several int flags. It has no
 * methods, so callers read and set the fields directly.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class TCont implements Serializable {
    public int id;
    public int type;
    /**
     * chnId defaults to -1 and isSupportSort to 1. The other ints start at 0, and every string
     * except name starts empty.
     */
    public int chnId = -1;
    public String name;
    public int isSupportSort = 1;
    public String bgPic = "";
    public String focusIcon = "";
    public String unFocusIcon = "";
    public String subPic = "";
    public int isMyTab;
    public String value = "";
    public String selectedIcon = "";
    /**
     * 聚合页二级tab使用<br>
     * 0 ：tab 不选中 1：tab 选中
     */
    public int isFocusTab;
    public int isVipTab;
    public int isLookTab;
    public int isNewUserTab;
}
