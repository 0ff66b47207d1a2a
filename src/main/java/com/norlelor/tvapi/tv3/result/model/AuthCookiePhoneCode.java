/*
 * Serializable result holding a cookie, a token and a new-user flag; the two strings start empty
 * rather than null.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class AuthCookiePhoneCode implements Serializable {
    //用户的authcookie
    public String authcookie = "";
    //返回的token信息
    public String token = "";
    //判断是否新用户
    public boolean isNewUser;
}
