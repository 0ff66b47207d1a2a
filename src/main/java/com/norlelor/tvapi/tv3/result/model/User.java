package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

/**
 * A passport user and its info.
 */
public class User implements Serializable {
    public String uid = "";
    public CommonUserInfo userinfo;

    public CommonUserInfo getUserInfo() {
        return userinfo;
    }
}
