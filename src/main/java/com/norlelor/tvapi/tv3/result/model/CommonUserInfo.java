/*
 * Serializable user profile whose strings start empty and city at zero, so unset fields read as
 * blank rather than null; only vip_info starts null, and it is read and replaced through the
 * getter and setter pair.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class CommonUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String icon = "";
    public String nickname = "";
    public String user_name = "";
    public String email = "";
    public String phone = "";
    public String uid = "";
    public String accountType = "";
    public int city = 0;
    public String suid = "";
    public String regip = "";
    public String real_name = "";
    public String birthday = "";
    public GalaVipInfo vip_info = null;

    public GalaVipInfo getVipInfo() {
        return vip_info;
    }

    public void setVip_Info(GalaVipInfo mVip_info) {
        vip_info = mVip_info;
    }

}
