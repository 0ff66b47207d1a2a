/*
 * Serializable authorization result whose string fields all start null; canPreview reports true
 * only when prv is exactly "1", and returns false when prv is null or any other value.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class AuthVipVideo implements Serializable {

    //时间戳，每次返回不同
    public String t = null;

    //伪时间戳，同一个媒资是相同的
    public String pt = null;

    //播单地址，一个媒资地址多码率
    public String u = null;

    //鉴权结果,为"1"时有试看时长
    public String prv = null;

    //记录加密cookie
    public String cu = null;

    //用户类型
    public String u_type = null;

    //渠道方用户信息
    public String chl_u = null;

    //服务端校验统计
    public String v_level = null;

    //服务端校验类型标志
    public String v_type = null;

    public String cid = null;

    public String v = null;

    /**
     * 是否可以试看，默认false
     */
    public boolean canPreview() {
        return prv != null && prv.equals("1");
    }
}
