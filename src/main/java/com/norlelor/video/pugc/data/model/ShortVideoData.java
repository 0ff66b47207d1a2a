/*
 * Holds one short-video feed response: a result code, a bi code and message, a has_next flag with
 * next_params carrying a session, and data holding the EPG list and the recDataV2 ping-back JSON,
 * plus raw recAttributes. All members are plain fields with getters and setters and no logic.
 */
package com.norlelor.video.pugc.data.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class ShortVideoData {

    /**
     * Raw fastjson object, not mapped to typed fields.
     */
    private JSONObject recAttributes;

    public JSONObject getRecAttributes() {
        return recAttributes;
    }

    public void setRecAttributes(JSONObject recAttributes) {
        this.recAttributes = recAttributes;
    }

    /**
     * The underscored getter and setter names give bean properties named has_next and next_params.
     */
    private NextParams next_params;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int has_next;
    private Data data;
    private String code;
    private String biCode;
    private String biMsg;

    public String getBiCode() {
        return biCode;
    }

    public void setBiCode(String vv) {
        this.biCode = vv;
    }

    public String getBiMsg() {
        return biMsg;
    }

    public void setBiMsg(String vm) {
        this.biMsg = vm;
    }


    public static class NextParams {
        private String session;

        public String getSession() {
            return session;
        }

        public void setSession(String session) {
            this.session = session;
        }
    }

    /**
     * Payload part of the response; epg and recDataV2 stay null until set.
     */
    public static class Data {
        private List<ShortVideoEPG> epg;

        public RecDataV2 getRecDataV2() {
            return recDataV2;
        }

        public void setRecDataV2(RecDataV2 recDataV2) {
            this.recDataV2 = recDataV2;
        }

        private RecDataV2 recDataV2;

        public List<ShortVideoEPG> getEpg() {
            return epg;
        }

        public void setEpg(List<ShortVideoEPG> epg) {
            this.epg = epg;
        }
    }

    /**
     * Typed wrapper holding only the ping-back JSON, unlike AIWatchData, which keeps its recDataV2
     * as a raw JSONObject.
     */
    public static class RecDataV2 {
        private JSONObject pingBack;

        public JSONObject getPingBack() {
            return pingBack;
        }

        public void setPingBack(JSONObject pingBack) {
            this.pingBack = pingBack;
        }
    }

    public int getHas_next() {
        return has_next;
    }

    public void setHas_next(int has_next) {
        this.has_next = has_next;
    }

    public NextParams getNext_params() {
        return next_params;
    }

    public void setNext_params(NextParams next_params) {
        this.next_params = next_params;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


}
