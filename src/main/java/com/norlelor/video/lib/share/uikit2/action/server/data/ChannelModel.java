/*
 * Serializable bean for a channel record: numeric id, type, seq and spec, string ids and resource
 * fields, and a two-level tag tree. ActionRouterDataAdapter.convertToChannel reads only id, type
 * and name from it. No accessor checks or transforms values.
 */
package com.norlelor.video.lib.share.uikit2.action.server.data;

import java.io.Serializable;
import java.util.List;

public class ChannelModel implements Serializable {

    private String focus;
    private String icon;
    /**
     * id is an int while qipuId is a string; unset ints read as 0.
     */
    private int id;
    private String name;
    private String qipuId;
    private String recRes;
    private String recResGroupId;
    private String resGroupId;
    private int seq;
    private int spec;
    private int type;
    /**
     * Stays null when never set; no empty list is created, so callers must check before iterating.
     */
    private List<TagsBeanX> tags;

    public String getFocus() {
        return focus;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getQipuId() {
        return qipuId;
    }

    public String getRecRes() {
        return recRes;
    }

    public String getRecResGroupId() {
        return recResGroupId;
    }

    public String getResGroupId() {
        return resGroupId;
    }

    public int getSeq() {
        return seq;
    }

    public int getSpec() {
        return spec;
    }

    public List<TagsBeanX> getTags() {
        return tags;
    }

    public int getType() {
        return type;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQipuId(String qipuId) {
        this.qipuId = qipuId;
    }

    public void setRecRes(String recRes) {
        this.recRes = recRes;
    }

    public void setRecResGroupId(String recResGroupId) {
        this.recResGroupId = recResGroupId;
    }

    public void setResGroupId(String resGroupId) {
        this.resGroupId = resGroupId;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setSpec(int spec) {
        this.spec = spec;
    }

    public void setTags(List<TagsBeanX> tags) {
        this.tags = tags;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * One tag group: the value sn and a nested list of TagsBean entries, null until set.
     */
    public static class TagsBeanX implements Serializable {

        private String sn;
        private List<TagsBean> tags;

        public String getSn() {
            return sn;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setTags(List<TagsBean> tags) {
            this.tags = tags;
        }

        /**
         * One entry of a tag group, holding the two strings n and v with no checks.
         */
        public static class TagsBean implements Serializable {

            private String n;
            private String v;

            public String getN() {
                return n;
            }

            public String getV() {
                return v;
            }

            public void setN(String n) {
                this.n = n;
            }

            public void setV(String v) {
                this.v = v;
            }
        }
    }
}
