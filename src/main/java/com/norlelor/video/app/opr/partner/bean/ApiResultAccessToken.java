/*
 * Holds a parsed access-token response made of a status block and a data block. Each getter reads
 * one field and returns null when its block is absent, so callers need no null checks of their
 * own.
 */
package com.norlelor.video.app.opr.partner.bean;

import java.io.Serializable;

public class ApiResultAccessToken implements Serializable {

    /**
     * Payload block; the fields are public and keep their snake_case names.
     */
    public static class Data implements Serializable {
        public String open_token;
        public String access_token;
        public String group_id;
        public String group_name;
        public String partner_user_id;
        public boolean is_inactive_product;
        public String area_id_city;
        public String area_id_county;
    }

    public ApiResultStatus status;
    public Data data;


    public String getCode() {
        return status == null ? null : status.code;
    }
    public String getMsg() {
        return status == null ? null : status.msg;
    }
    public String getAccessToken() {
        return data == null ? null : data.access_token;
    }
    public String getOpenToken() {
        return data == null ? null : data.open_token;
    }
    public String getGroupId() {
        return data == null ? null : data.group_id;
    }
    public String getGroupName() {
        return data == null ? null : data.group_name;
    }
    public String getAreaIdCity() {
        return data == null ? null : data.area_id_city;
    }
    public String getAreaIdCounty() {
        return data == null ? null : data.area_id_county;
    }
    /**
     * True only when the data block exists and its inactive-product flag is set. A missing data
     * block means no activation is needed.
     */
    public boolean needActivation() {
        return data != null && data.is_inactive_product;
    }
    public String getPartnerUserId() {
        return data == null ? null : data.partner_user_id;
    }
}
