/*
 * JSON-shaped recommendation response model built on fastjson types. The top level holds code
 * fields, an int has_next flag, paging parameters and raw recommendation attributes. Data holds a
 * list of Epg entries plus a list-level ping-back. Each Epg names an item and may carry a
 * LongVideoEpg and a RecItemV2 with rank, reason and an Extension. Getter and setter names keep
 * the fields' snake_case, as in getChannel_id. Under fastjson bean mapping, those accessors pair
 * with JSON keys of the same spelling, such as channel_id.
 */
package com.norlelor.video.app.epg.home.data;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class ShortToLongData {
    /**
     * Payload of the response. epg is the item list, and recDataV2 carries a ping-back separate
     * from the one on each RecItemV2.
     */
    public static class Data {
        private RecDataV2 recDataV2;
        private List<Epg> epg;

        public List<Epg> getEpg() {
            return epg;
        }

        public void setEpg(List<Epg> epg) {
            this.epg = epg;
        }

        public RecDataV2 getRecDataV2() {
            return recDataV2;
        }

        public void setRecDataV2(RecDataV2 recDataV2) {
            this.recDataV2 = recDataV2;
        }

    }

    /**
     * Holds only a raw JSONObject, so its keys are read by name where it is used rather than
     * mapped to fields.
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

    /**
     * One entry. name and qipuId identify it, and longVideoEpg and recItemV2 stay null when the
     * JSON omits them.
     */
    public static class Epg {
        private LongVideoEpg longVideoEpg;
        private String name;
        private String qipuId;
        private RecItemV2 recItemV2;

        public LongVideoEpg getLongVideoEpg() {
            return longVideoEpg;
        }

        public void setLongVideoEpg(LongVideoEpg longVideoEpg) {
            this.longVideoEpg = longVideoEpg;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getQipuId() {
            return qipuId;
        }

        public void setQipuId(String qipuId) {
            this.qipuId = qipuId;
        }

        public RecItemV2 getRecItemV2() {
            return recItemV2;
        }

        public void setRecItemV2(RecItemV2 recItemV2) {
            this.recItemV2 = recItemV2;
        }
    }

    /**
     * Uses plain public fields, unlike the other nested classes with accessors; fastjson fills
     * either form.
     */
    public static class LongVideoEpg {
        public String name;
        public String albumName;
        public String qipuId;
        public String shortName;
    }

    /**
     * Recommendation detail for one entry. channel_id and rank are ints, so they read 0 when the
     * JSON omits them, which cannot be told apart from a real 0.
     */
    public static class RecItemV2 {
        private String id;
        private int channel_id;
        private String reason;
        private int rank;
        private Extension extension;
        private JSONObject pingBack;

        public int getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(int channel_id) {
            this.channel_id = channel_id;
        }

        public Extension getExtension() {
            return extension;
        }

        public void setExtension(Extension extension) {
            this.extension = extension;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public JSONObject getPingBack() {
            return pingBack;
        }

        public void setPingBack(JSONObject pingBack) {
            this.pingBack = pingBack;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }

    /**
     * Extra data for a RecItemV2: a video ID, a list of extra reason strings, and an icon type
     * code with its name. icon_type reads 0 when absent, and extra_reasons stays null rather than
     * empty.
     */
    public static class Extension {
        private String video_id;
        private List<String> extra_reasons;
        private int icon_type;
        private String icon_name;

        public List<String> getExtra_reasons() {
            return extra_reasons;
        }

        public void setExtra_reasons(List<String> extra_reasons) {
            this.extra_reasons = extra_reasons;
        }

        public String getIcon_name() {
            return icon_name;
        }

        public void setIcon_name(String icon_name) {
            this.icon_name = icon_name;
        }

        public int getIcon_type() {
            return icon_type;
        }

        public void setIcon_type(int icon_type) {
            this.icon_type = icon_type;
        }

        public String getVideo_id() {
            return video_id;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }
    }

    /**
     * Holds the session string from next_params, and stays null when the response gives none.
     */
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
     * biCode and biMsg form a second code and message pair beside code, and no method here
     * compares the two.
     */
    private String biCode;
    private String biMsg;
    private String code;
    private Data data;
    /**
     * An int rather than a boolean; a missing key yields 0, and the class gives no meaning to
     * other values.
     */
    private int has_next;
    private NextParams next_params;
    /**
     * Kept as a raw JSONObject and read by key where it is used.
     */
    private JSONObject recAttributes;

    public String getBiCode() {
        return biCode;
    }

    public void setBiCode(String biCode) {
        this.biCode = biCode;
    }

    public String getBiMsg() {
        return biMsg;
    }

    public void setBiMsg(String biMsg) {
        this.biMsg = biMsg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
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

    public JSONObject getRecAttributes() {
        return recAttributes;
    }

    public void setRecAttributes(JSONObject recAttributes) {
        this.recAttributes = recAttributes;
    }
}
