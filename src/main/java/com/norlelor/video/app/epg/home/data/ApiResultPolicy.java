/*
 * Serializable response model for a policy call. It holds a status with code, message and failure
 * descriptions, and data holding a list of Rescon entries, each a key, an int policy type and
 * policy info text.
 */
package com.norlelor.video.app.epg.home.data;

import java.io.Serializable;
import java.util.List;

public class ApiResultPolicy implements Serializable{

    public Status status;

    public Data data;

    public static class Status implements Serializable {
        public String code;
        public String msg;
        public List<String> failDesc;
    }

    public static class Data implements Serializable{
        public List<Rescon> rescon;
    }

    /**
     * Returns null when status is absent rather than throwing.
     */
    public String getCode() {
        return status == null ? null : status.code;
    }

    /**
     * Returns null when data is absent, so callers must check before iterating.
     */
    public List<Rescon> getResconList() {
        return data == null ? null : data.rescon;
    }

    public static class Rescon implements Serializable{
        public String key;
        public int policy_type;
        public String policy_info;
    }

}
