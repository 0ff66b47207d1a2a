/*
 * Models one card on a page: its ids, type, layout, titles, source, flags and background, a body
 * and a header with their styles, nested subcards, extension JSON, reporting data and
 * advertisements. Body, header and tags are created on demand by their getters, while the margin,
 * padding and height shortcuts read the fields directly and return 0 when a part is absent.
 * Identity rests on the id alone, through equals and hashCode. clone copies body and header, so a
 * copy's body style can be edited apart from the source.
 */
package com.norlelor.uikit.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CardInfoModel implements Serializable, Cloneable {
    private static final long serialVersionUID = 4517666877416460968L;

    /**
     * Starts true; only setNeedModify changes it.
     */
    private boolean needModify = true;

    private int type;
    private int id;
    private String name;
    private long resource_id;
    private int layout_id;
    private long utime;
    private boolean hasMore;
    private String title;
    private String title_tips;
    private String source;

    private String icon;
    private String moreParams;
    private String isPlayAd;//是否播放广告，"1"：是
    private String background;
    private String subcardId;

    private CardBody body;
    private CardHeader header;

    /**
     * Nested cards; toString prints them through their own toString, so nesting shows in the
     * output.
     */
    private List<CardInfoModel> subcards;
    private JSONObject extend;
    private JSONObject sourceData;
    /**
     * Reporting key/value pairs held as given; no copy is made.
     */
    private Map<String, String> BI_pingback;
    private List<BI_Item> BI_items;
    public List<Advertisement> advertisement;

    private MyTags myTags = new MyTags();
    /**
     * Starts at -9999 until setIndex stores a real position.
     */
    private int index = -9999;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLayout_id() {
        return layout_id;
    }

    public void setLayout_id(int layout_id) {
        this.layout_id = layout_id;
    }

    public long getResource_id() {
        return resource_id;
    }

    public void setResource_id(long resource_id) {
        this.resource_id = resource_id;
    }

    public long getUtime() {
        return utime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_tips() {
        return title_tips;
    }

    public void setTitle_tips(String title_tips) {
        this.title_tips = title_tips;
    }

    public String getSubcardId() {
        return subcardId;
    }

    public void setSubcardId(String subcardId) {
        this.subcardId = subcardId;
    }

    public String getMoreParams() {
        return moreParams;
    }

    public void setMoreParams(String moreParams) {
        this.moreParams = moreParams;
    }

    public List<CardInfoModel> getSubcards() {
        return subcards;
    }

    public void setSubcards(List<CardInfoModel> subcards) {
        this.subcards = subcards;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * True only when the stored string is exactly "1"; null, "0" or "true" give false.
     */
    public boolean getIsPlayAd() {
        return TextUtils.equals(isPlayAd, "1");
    }

    public void setIsPlayAd(String isPlayAd) {
        this.isPlayAd = isPlayAd;
    }

    /**
     * Recreates the tags object when it was set to null, so callers never get null.
     */
    public MyTags getMyTags() {
        if (myTags == null) {
            myTags = new MyTags();
        }
        return myTags;
    }

    /**
     * Two cards are equal when they are the same object or share the same id, even if every other
     * field differs. hashCode is derived from the id to match.
     */
    @Override
    public boolean equals(Object rhs) {
        return super.equals(rhs) || rhs instanceof CardInfoModel && ((CardInfoModel) rhs).id == id;
    }

    @Override
    public int hashCode() {
        // The hash is the id itself, so cards with equal ids hash alike, as equals needs; the id
        // should not change while the card sits in a hash set or map key.
        return id;
    }

    public JSONObject getExtend() {
        return extend;
    }

    public void setExtend(JSONObject extend) {
        this.extend = extend;
    }

    public void setSourceData(JSONObject sourceData) {
        this.sourceData = sourceData;
    }

    public JSONObject getSourceData() {
        return sourceData;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setBI_pingback(Map<String, String> pingback) {
        BI_pingback = pingback;
    }

    public Map<String, String> getBI_pingback() {
        return BI_pingback;
    }

    public void setBI_items(List<BI_Item> BI_items) {
        this.BI_items = BI_items;
    }

    public List<BI_Item> getBI_items() {
        return BI_items;
    }

    public List<Advertisement> getAdvertisement() {
        return advertisement;
    }

    public void setAdvertisement(List<Advertisement> advertisement) {
        this.advertisement = advertisement;
    }

    /**
     * One reporting entry per item: channel and item ids, rank, tag name, recommendation source
     * and reason, and a weight.
     */
    public static class BI_Item implements Serializable {
        private static final long serialVersionUID = 7331500422364015380L;
        public long channel_id;
        public int rank;
        public long tv_id;
        public String tag_name;
        public String rec_source;
        public String rec_reason;
        public float weight;
    }

    /**
     * Creates and stores an empty body on first call, so callers can add items without a null
     * check.
     */
    public CardBody getBody() {
        if (body == null) {
            body = new CardBody();
        }
        return body;
    }

    public void setBody(CardBody body) {
        this.body = body;
    }

    /**
     * Reads the body field, not getBody, so no body is created; with no body the result is 0, and
     * with a body but no style an empty style is created whose margin is 0.
     */
    public int getBodyMg_l() {
        return body != null ? body.getStyle().getMg_l() : 0;
    }

    public int getBodyMg_r() {
        return body != null ? body.getStyle().getMg_r() : 0;
    }

    public int getBodyMg_t() {
        return body != null ? body.getStyle().getMg_t() : 0;
    }

    public int getBodyMg_b() {
        return body != null ? body.getStyle().getMg_b() : 0;
    }

    /**
     * Does nothing when there is no body, so the value is dropped rather than stored on a new
     * body.
     */
    public void setBodyMg_b(int mg_b) {
        if (body != null) {
            body.getStyle().setMg_b(mg_b);
        }
    }

    public int getBodyPd_l() {
        return body != null ? body.getStyle().getPd_l() : 0;
    }

    public int getBodyPd_r() {
        return body != null ? body.getStyle().getPd_r() : 0;
    }

    public int getBodyPd_t() {
        return body != null ? body.getStyle().getPd_t() : 0;
    }

    public int getBodyPd_b() {
        return body != null ? body.getStyle().getPd_b() : 0;
    }

    public int getBodyH() {
        return body != null ? body.getStyle().getH() : 0;
    }

    /**
     * Same as setBodyMg_b: without a body the height is not kept.
     */
    public void setBodyH(int h) {
        if (body == null) {
            return;
        }

        body.getStyle().setH(h);
    }

    /**
     * Creates and stores an empty header on first call.
     */
    public CardHeader getHeader() {
        if (header == null) {
            header = new CardHeader();
        }

        return header;
    }

    public void setHeader(CardHeader header) {
        this.header = header;
    }

    /**
     * Like the body shortcuts, these read the header field and give 0 when no header exists.
     */
    public int getHeaderPd_l() {
        return header != null ? header.getStyle().getPd_l() : 0;
    }

    public int getHeaderPd_r() {
        return header != null ? header.getStyle().getPd_r() : 0;
    }

    public int getHeaderPd_t() {
        return header != null ? header.getStyle().getPd_t() : 0;
    }

    public int getHeaderPd_b() {
        return header != null ? header.getStyle().getPd_b() : 0;
    }

    public int getHeaderH() {
        return header != null ? header.getStyle().getH() : 0;
    }

    public boolean getHeaderIsShowIcon() {
        // With no header the answer is true, matching CardHeader's default showIcon.
        return header != null ? header.isShowIcon() : true;
    }

    /**
     * Uses getBody, so asking for the size creates an empty body if none exists; a body whose
     * items were set to null gives 0.
     */
    public int getItemModelListSize() {
        if (getBody().getItems() == null) {
            return 0;
        }

        return getBody().getItems().size();
    }

    @Override
    public String toString() {
        // Calls getItemModelListSize, so printing a card with no body creates one as a side
        // effect.
        StringBuilder sb = new StringBuilder();
        sb.append("CardInfoModel{")
                .append("type=").append(type).append(",")
                .append("id=").append(id).append(",")
                .append("title=").append(title).append(",")
                .append("title_tips=").append(title_tips).append(",")
                .append("source=").append(source).append(",")
                .append("hasMore=").append(hasMore).append(",")
                .append("itemSize=").append(getItemModelListSize()).append(",")
                .append("subCards=").append(subcards == null ? "null" : subcards).append("}");

        return sb.toString();
    }

    public boolean isNeedModify() {
        return needModify;
    }

    public void setNeedModify(boolean needModify) {
        this.needModify = needModify;
    }

    @Override
    @JSONField(serialize = false)
    public CardInfoModel clone() {
        try {
            // super.clone gives a shallow copy; subcards, extend, sourceData, reporting data,
            // advertisements and tags stay shared with the source.
            CardInfoModel model = (CardInfoModel) super.clone();
            // getBody creates a body on the source if missing, then the clone gets a body with its
            // own style but the same items list.
            model.setBody(getBody().clone());
            // getHeader likewise creates a header if missing; CardHeader.clone is shallow, so the
            // two headers share style and items.
            model.setHeader(getHeader().clone());
            return model;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return null;
    }
}
