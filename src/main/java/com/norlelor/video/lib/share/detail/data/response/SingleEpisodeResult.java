/*
 * Models a response that lists episodes: top-level biCode, eventId, time, total and url values, a
 * list of EPGData entries, and a RecDataV2Bean that nests extension and pingback objects. The
 * nested EpgBean describes one album-level item in detail, with a default episode, a
 * recommendation item and VIP pricing info. The top-level epg list holds EPGData and not that
 * nested EpgBean, so the two shapes are separate. Every class only stores and returns values with
 * no checks, so unset ints read as 0 and unset objects and strings read as null.
 */
package com.norlelor.video.lib.share.detail.data.response;

import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.List;

public class SingleEpisodeResult {

    private String biCode;
    private String eventId;
    private RecDataV2Bean recDataV2;
    /**
     * time and total are stored as given. Nothing here ties total to the size of epg, so a list of
     * 10 entries may carry any total.
     */
    private int time;
    private int total;
    private String url;
    /**
     * The setter stores the caller's list reference, so later changes to that list show through
     * getEpg; a null list stays null.
     */
    private List<EPGData> epg;

    public String getBiCode() {
        return biCode;
    }

    public List<EPGData> getEpg() {
        return epg;
    }

    public String getEventId() {
        return eventId;
    }

    public RecDataV2Bean getRecDataV2() {
        return recDataV2;
    }

    public int getTime() {
        return time;
    }

    public int getTotal() {
        return total;
    }

    public String getUrl() {
        return url;
    }

    public void setBiCode(String biCode) {
        this.biCode = biCode;
    }

    public void setEpg(List<EPGData> epg) {
        this.epg = epg;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setRecDataV2(RecDataV2Bean recDataV2) {
        this.recDataV2 = recDataV2;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Groups an ExtensionBean and a PingbackBean, and either reference may be null when unset.
     * Reading getPingback().getBkt() therefore needs a null check on the pingback first.
     */
    public static class RecDataV2Bean {

        private ExtensionBean extension;
        private PingbackBean pingback;

        public ExtensionBean getExtension() {
            return extension;
        }

        public PingbackBean getPingback() {
            return pingback;
        }

        public void setExtension(ExtensionBean extension) {
            this.extension = extension;
        }

        public void setPingback(PingbackBean pingback) {
            this.pingback = pingback;
        }

        /**
         * Declares no members, so an instance carries no values beyond being present or null.
         */
        public static class ExtensionBean {
        }

        /**
         * Holds four string values with their field names kept as given, including the underscore
         * in r_area, so the accessors for that field are getR_area and setR_area.
         */
        public static class PingbackBean {

            private String bkt;
            private String e;
            /**
             * ext is an ExtBean, which declares no members; like ExtensionBean, it holds nothing
             * beyond being present or null.
             */
            private ExtBean ext;
            private String r_area;

            public String getBkt() {
                return bkt;
            }

            public String getE() {
                return e;
            }

            public ExtBean getExt() {
                return ext;
            }

            public String getR_area() {
                return r_area;
            }

            public void setBkt(String bkt) {
                this.bkt = bkt;
            }

            public void setE(String e) {
                this.e = e;
            }

            public void setExt(ExtBean ext) {
                this.ext = ext;
            }

            public void setR_area(String r_area) {
                this.r_area = r_area;
            }

            public static class ExtBean {
            }
        }
    }


    /**
     * Describes one album-level item: album and channel ids and names, picture and poster strings,
     * counts and flags, a defaultEpi episode, a recItemV2 entry and vipInfo pricing. Its ids are
     * ints here, while EpisodeListData keeps albumId and superId as long. A value above
     * 2,147,483,647 therefore fits there but not here.
     */
    public static class EpgBean {

        private int albumId;
        private String albumName;
        private String albumPic;
        private int chnId;
        private String chnName;
        /**
         * count, len, order and total are stored independently with no range checks, so any int,
         * including 0 or a negative value, is kept as given.
         */
        private int count;
        private DefaultEpiBean defaultEpi;
        private String drm;
        private String focus;
        private String hdr;
        /**
         * initIssueTime and publishTime are kept as strings and are not parsed here, so their
         * format is whatever was stored.
         */
        private String initIssueTime;
        /**
         * is3D, isExclusive and isSeries are ints rather than booleans. They accept any int, so a
         * caller testing them must pick its own rule, for example only 1 counts as set, or any
         * non-zero value counts as set.
         */
        private int is3D;
        private int isExclusive;
        private int isSeries;
        private int len;
        private String name;
        private int order;
        private String posterPic;
        private String publishTime;
        private int qipuId;
        private RecItemV2Bean recItemV2;
        /**
         * score is a String, not a number, so a value such as "8.5" is kept as text. It must be
         * parsed, for example with Double.parseDouble, before it can be compared or sorted
         * numerically. A null or non-numeric value would make that parse throw.
         */
        private String score;
        private String shortName;
        private int sourceCode;
        private int superId;
        private int total;
        private VipInfoBean vipInfo;
        /**
         * vipType is a string, while vipInfo holds the numeric flags. The two are set separately,
         * so one can be null while the other is set.
         */
        private String vipType;

        public int getAlbumId() {
            return albumId;
        }

        public String getAlbumName() {
            return albumName;
        }

        public String getAlbumPic() {
            return albumPic;
        }

        public int getChnId() {
            return chnId;
        }

        public String getChnName() {
            return chnName;
        }

        public int getCount() {
            return count;
        }

        public DefaultEpiBean getDefaultEpi() {
            return defaultEpi;
        }

        public String getDrm() {
            return drm;
        }

        public String getFocus() {
            return focus;
        }

        public String getHdr() {
            return hdr;
        }

        public String getInitIssueTime() {
            return initIssueTime;
        }

        public int getIs3D() {
            return is3D;
        }

        public int getIsExclusive() {
            return isExclusive;
        }

        public int getIsSeries() {
            return isSeries;
        }

        public int getLen() {
            return len;
        }

        public String getName() {
            return name;
        }

        public int getOrder() {
            return order;
        }

        public String getPosterPic() {
            return posterPic;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public int getQipuId() {
            return qipuId;
        }

        public RecItemV2Bean getRecItemV2() {
            return recItemV2;
        }

        public String getScore() {
            return score;
        }

        public String getShortName() {
            return shortName;
        }

        public int getSourceCode() {
            return sourceCode;
        }

        public int getSuperId() {
            return superId;
        }

        public int getTotal() {
            return total;
        }

        public VipInfoBean getVipInfo() {
            return vipInfo;
        }

        public String getVipType() {
            return vipType;
        }

        public void setAlbumId(int albumId) {
            this.albumId = albumId;
        }

        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }

        public void setAlbumPic(String albumPic) {
            this.albumPic = albumPic;
        }

        public void setChnId(int chnId) {
            this.chnId = chnId;
        }

        public void setChnName(String chnName) {
            this.chnName = chnName;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setDefaultEpi(DefaultEpiBean defaultEpi) {
            this.defaultEpi = defaultEpi;
        }

        public void setDrm(String drm) {
            this.drm = drm;
        }

        public void setFocus(String focus) {
            this.focus = focus;
        }

        public void setHdr(String hdr) {
            this.hdr = hdr;
        }

        public void setInitIssueTime(String initIssueTime) {
            this.initIssueTime = initIssueTime;
        }

        public void setIs3D(int is3D) {
            this.is3D = is3D;
        }

        public void setIsExclusive(int isExclusive) {
            this.isExclusive = isExclusive;
        }

        public void setIsSeries(int isSeries) {
            this.isSeries = isSeries;
        }

        public void setLen(int len) {
            this.len = len;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setPosterPic(String posterPic) {
            this.posterPic = posterPic;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public void setQipuId(int qipuId) {
            this.qipuId = qipuId;
        }

        public void setRecItemV2(RecItemV2Bean recItemV2) {
            this.recItemV2 = recItemV2;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public void setSourceCode(int sourceCode) {
            this.sourceCode = sourceCode;
        }

        public void setSuperId(int superId) {
            this.superId = superId;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setVipInfo(VipInfoBean vipInfo) {
            this.vipInfo = vipInfo;
        }

        public void setVipType(String vipType) {
            this.vipType = vipType;
        }

        /**
         * One default episode with its own qipuId, name, len, publishTime, is3D value and
         * contentType. It repeats several field names of the enclosing EpgBean, such as is3D, len
         * and qipuId, but the values are stored separately and no code here copies one into the
         * other.
         */
        public static class DefaultEpiBean {

            private int contentType;
            private int is3D;
            private int len;
            private String name;
            private String publishTime;
            private int qipuId;

            public int getContentType() {
                return contentType;
            }

            public int getIs3D() {
                return is3D;
            }

            public int getLen() {
                return len;
            }

            public String getName() {
                return name;
            }

            public String getPublishTime() {
                return publishTime;
            }

            public int getQipuId() {
                return qipuId;
            }

            public void setContentType(int contentType) {
                this.contentType = contentType;
            }

            public void setIs3D(int is3D) {
                this.is3D = is3D;
            }

            public void setLen(int len) {
                this.len = len;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPublishTime(String publishTime) {
                this.publishTime = publishTime;
            }

            public void setQipuId(int qipuId) {
                this.qipuId = qipuId;
            }
        }

        /**
         * Pairs an int id with a PingbackBeanX. PingbackBeanX is a different class from
         * RecDataV2Bean.PingbackBean: it holds r_originI and r_source instead of the four strings
         * there, so neither can be used in place of the other.
         */
        public static class RecItemV2Bean {

            private int id;
            private PingbackBeanX pingback;

            public int getId() {
                return id;
            }

            public PingbackBeanX getPingback() {
                return pingback;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setPingback(PingbackBeanX pingback) {
                this.pingback = pingback;
            }

            public static class PingbackBeanX {

                private String r_originI;
                private String r_source;

                public String getR_originI() {
                    return r_originI;
                }

                public String getR_source() {
                    return r_source;
                }

                public void setR_originI(String r_originI) {
                    this.r_originI = r_originI;
                }

                public void setR_source(String r_source) {
                    this.r_source = r_source;
                }
            }
        }

        /**
         * Holds VIP pricing for the item: four int flags (isCoupon, isPkg, isTvod, isVip), two int
         * prices (orgPrc and sttlPrc), and payMark and validTime strings. As with the other flags,
         * the ints accept any value, no check ties the two prices to each other, and validTime is
         * not parsed into a date.
         */
        public static class VipInfoBean {

            private int isCoupon;
            private int isPkg;
            private int isTvod;
            private int isVip;
            private int orgPrc;
            private String payMark;
            private int sttlPrc;
            private String validTime;

            public int getIsCoupon() {
                return isCoupon;
            }

            public int getIsPkg() {
                return isPkg;
            }

            public int getIsTvod() {
                return isTvod;
            }

            public int getIsVip() {
                return isVip;
            }

            public int getOrgPrc() {
                return orgPrc;
            }

            public String getPayMark() {
                return payMark;
            }

            public int getSttlPrc() {
                return sttlPrc;
            }

            public String getValidTime() {
                return validTime;
            }

            public void setIsCoupon(int isCoupon) {
                this.isCoupon = isCoupon;
            }

            public void setIsPkg(int isPkg) {
                this.isPkg = isPkg;
            }

            public void setIsTvod(int isTvod) {
                this.isTvod = isTvod;
            }

            public void setIsVip(int isVip) {
                this.isVip = isVip;
            }

            public void setOrgPrc(int orgPrc) {
                this.orgPrc = orgPrc;
            }

            public void setPayMark(String payMark) {
                this.payMark = payMark;
            }

            public void setSttlPrc(int sttlPrc) {
                this.sttlPrc = sttlPrc;
            }

            public void setValidTime(String validTime) {
                this.validTime = validTime;
            }
        }
    }
}
