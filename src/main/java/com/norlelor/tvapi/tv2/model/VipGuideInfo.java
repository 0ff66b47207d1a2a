package com.norlelor.tvapi.tv2.model;

import java.util.List;

/**
 * Holds a count and a list of role type codes.
 */
public class VipGuideInfo extends Model {
    private static final long serialVersionUID = 1L;

    /**
     * 数量
     */
    public int count;

    /**
     * 角色类型列表
     */
    public List<Integer> role_type;
    
    /**
     * Prints role_type as empty text rather than null when the list is unset.
     */
    @Override
    public String toString(){
    	return "count = " + count + ", role_type = " + (role_type == null ? "" : role_type.toString());
    }
}
