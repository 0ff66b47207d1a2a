/*
 * Carries one page of an episode listing for an album: album and channel identifiers and names, a
 * total, a position, a hasMore flag and two lists, one of EpgBean entries and one of
 * DerivativeBean entries. The class is a mutable bean with one getter and one setter per field and
 * no other logic, so every value is whatever the last setter call stored. Unset numbers read as 0,
 * hasMore reads as false, and strings and lists read as null.
 */
package com.norlelor.video.lib.share.detail.data.response;

import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.List;

public class EpisodeListData {

    private long albumId;
    private String albumName;
    private String chnName;
    private int chnId;
    private long superId;
    private int total;
    private String marks;
    /**
     * The boolean getter is named isHasMore, which follows the JavaBean form for booleans, so
     * bean-based tools see a property called hasMore.
     */
    private boolean hasMore;
    private int pos;

    private long sourceCode;

    /**
     * The setters store the given list reference itself, so a caller that later changes its list
     * also changes what getEpg and getDerivative return. Passing null leaves the field null.
     */
    private List<EpgBean> epg;
    private List<DerivativeBean> derivative;

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public int getChnId() {
        return chnId;
    }

    public String getChnName() {
        return chnName;
    }

    public List<DerivativeBean> getDerivative() {
        return derivative;
    }

    public List<EpgBean> getEpg() {
        return epg;
    }

    public String getMarks() {
        return marks;
    }

    public int getPos() {
        return pos;
    }

    public long getSourceCode() {
        return sourceCode;
    }

    public long getSuperId() {
        return superId;
    }

    public int getTotal() {
        return total;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public void setChnName(String chnName) {
        this.chnName = chnName;
    }

    public void setDerivative(List<DerivativeBean> derivative) {
        this.derivative = derivative;
    }

    public void setEpg(List<EpgBean> epg) {
        this.epg = epg;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setSourceCode(long sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setSuperId(long superId) {
        this.superId = superId;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One derivative entry with a name, a short name and an int qipuId; like the outer class, it
     * only stores values.
     */
    public static class DerivativeBean {

        private String name;
        private int qipuId;
        private String shortName;

        public String getName() {
            return name;
        }

        public int getQipuId() {
            return qipuId;
        }

        public String getShortName() {
            return shortName;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setQipuId(int qipuId) {
            this.qipuId = qipuId;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }
    }

    /**
     * One episode entry that pairs an int order with three separate EPGData references and a
     * pushlishTime string. Each EPGData slot is set on its own, so any of them may be null while
     * the others are set.
     */
    public static class EpgBean {

        private int order;
        private EPGData forecast;
        private EPGData custom;
        private EPGData main;
        private String pushlishTime;

        public EPGData getCustom() {
            return custom;
        }

        public EPGData getForecast() {
            return forecast;
        }

        public EPGData getMain() {
            return main;
        }

        public int getOrder() {
            return order;
        }

        public String getPushlishTime() {
            return pushlishTime;
        }

        public void setCustom(EPGData custom) {
            this.custom = custom;
        }

        public void setForecast(EPGData forecast) {
            this.forecast = forecast;
        }

        public void setMain(EPGData main) {
            this.main = main;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setPushlishTime(String pushlishTime) {
            this.pushlishTime = pushlishTime;
        }
    }
}
