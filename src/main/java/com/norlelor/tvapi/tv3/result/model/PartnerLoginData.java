package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

/**
 * loginpartner返回参数使用
 */
public class PartnerLoginData implements Serializable {

    /**
     * login返回的用户信息
     */
    public LoginUserInfo loginUserInfo;
}
