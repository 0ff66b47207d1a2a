package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

/**
 * login中的 userInfo 数据模型
 */
public class LoginUserInfo implements Serializable{
    /**
     * 登录cookie
     */
    public String authcookie;

    /**
     * 用户ID
     */
    public String uid;
}
