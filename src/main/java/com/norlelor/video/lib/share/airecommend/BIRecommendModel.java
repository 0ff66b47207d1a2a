/*
 * Holds a nested tree of plain value objects, each field private with one getter and one setter.
 * BIRecommendModel wraps a Data. Data carries a code, a msg and a Response. Response carries an
 * AttributesBean, a title and a list of RecVideosBean entries, each with an EPGData epg. EpgBean
 * sits inside RecVideosBean with its own children CastBean, DefaultEpiBean and VipInfoBean. No
 * class declares a constructor or any logic, so each instance starts with every object field null
 * and every number 0, and changes only through its setters.
 */
package com.norlelor.video.lib.share.airecommend;

import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.List;

/**
 * Top of the tree, holding a single Data and nothing else; a fresh instance returns null from
 * getData until setData is called, so callers walking down the tree need a null check at each
 * level.
 */
public class BIRecommendModel {


    private Data  data;

    /**
     * Returns the stored reference itself, so changes made through the returned Data alter this
     * model's own Data.
     */
    public Data getData() {
        return data;
    }

    /**
     * Stores the given reference without copying it, so later changes made through the caller's
     * Data object show here too; passing null clears the field.
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built as new BIRecommendModel.Data() with no outer instance;
     * code is a String, not a number, so comparing it to a value needs equals rather than ==, and
     * a code that was never set is null.
     */
    public static class Data {
        private String code;
        /**
         * Named data like the outer field but typed Response, so getData on BIRecommendModel
         * returns Data while getData here returns Response; reaching the payload reads
         * model.getData().getData(), and either step can yield null.
         */
        private Response data;

        public String getCode() {
            return code;
        }

        public Response getData() {
            return data;
        }

        public String getMsg() {
            return msg;
        }

        public void setCode(String code) {
            this.code = code;
        }

        /**
         * Keeps the caller's Response object itself; a Response shared between two Data instances
         * is changed for both by any setter call on it.
         */
        public void setData(Response data) {
            this.data = data;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * Declared after the accessors that read and write it; field order inside a class does not
         * affect access in Java, so it behaves the same as code and data above.
         */
        private String msg;

        /**
         * Static nested inside Data, built as new BIRecommendModel.Data.Response(); groups one
         * AttributesBean, one title and the recVideos list, all three starting null.
         */
        public static class Response {
            private AttributesBean attributes;
            /**
             * Starts null, not empty; a caller looping over getRecVideos() without a null check
             * throws NullPointerException on a Response whose list was never set.
             */
            private List<RecVideosBean> recVideos;
            private String title;

            /**
             * Returns the stored AttributesBean directly, so setting its fields through the result
             * changes this Response.
             */
            public AttributesBean getAttributes() {
                return attributes;
            }

            public List<RecVideosBean> getRecVideos() {
                return recVideos;
            }

            public String getTitle() {
                return title;
            }

            public void setAttributes(AttributesBean attributes) {
                this.attributes = attributes;
            }

            /**
             * Keeps the caller's list object itself, so adding to or clearing that list afterwards
             * changes what getRecVideos returns.
             */
            public void setRecVideos(List<RecVideosBean> recVideos) {
                this.recVideos = recVideos;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            /**
             * Holds four Strings and nothing else; each getter returns null until its setter runs,
             * and setting one never touches the other three.
             */
            public static class AttributesBean {
                private String bucket;
                private String area;
                private String biz;
                private String eventId;

                public String getBucket() {
                    return bucket;
                }

                public String getArea() {
                    return area;
                }

                public String getBiz() {
                    return biz;
                }

                public String getEventId() {
                    return eventId;
                }

                public void setBucket(String bucket) {
                    this.bucket = bucket;
                }

                public void setArea(String area) {
                    this.area = area;
                }

                public void setBiz(String biz) {
                    this.biz = biz;
                }

                public void setEventId(String eventId) {
                    this.eventId = eventId;
                }
            }

            /**
             * One entry of recVideos. channelId and rank are int while videoId is long, so videoId
             * can hold values above 2147483647 that would overflow an int; an unset channelId or
             * rank reads 0, the same as one set to 0.
             */
            public static class RecVideosBean {
                private int channelId;
                /**
                 * Typed as EPGData from com.norlelor.tvapi.tv3.result.model, the only type in this
                 * file that comes from that package; it starts null.
                 */
                private EPGData epg;
                private int rank;
                private String source;
                private long videoId;

                public int getChannelId() {
                    return channelId;
                }

                /**
                 * Returns the stored EPGData reference, so edits made through it reach this
                 * entry's epg.
                 */
                public EPGData getEpg() {
                    return epg;
                }

                public int getRank() {
                    return rank;
                }

                public String getSource() {
                    return source;
                }

                public long getVideoId() {
                    return videoId;
                }

                public void setChannelId(int channelId) {
                    this.channelId = channelId;
                }

                public void setEpg(EPGData epg) {
                    this.epg = epg;
                }

                public void setRank(int rank) {
                    this.rank = rank;
                }

                public void setSource(String source) {
                    this.source = source;
                }

                /**
                 * Accepts any long; an int argument widens with no loss, so an int id from
                 * elsewhere fits without a cast.
                 */
                public void setVideoId(long videoId) {
                    this.videoId = videoId;
                }

                /**
                 * Static nested inside RecVideosBean and built as new
                 * BIRecommendModel.Data.Response.RecVideosBean.EpgBean(); it holds 29 fields,
                 * mostly Strings and ints plus three child beans, cast, defaultEpi and vipInfo,
                 * each of which starts null.
                 */
                public static class EpgBean {

                    private String albumPic;
                    private String businessTypes;
                    /**
                     * Child bean; getCast returns null until setCast runs, so a caller reading a
                     * role list goes through two null checks.
                     */
                    private CastBean cast;
                    private int chnId;
                    private String chnName;
                    private int count;
                    /**
                     * Stored separately from this bean's own name, publishTime and qipuId, so
                     * setting a field on the child leaves the same-named field here unchanged.
                     */
                    private DefaultEpiBean defaultEpi;
                    private String desc;
                    private String focus;
                    private String initIssueTime;
                    private int interactType;
                    /**
                     * The is-prefixed fields here are int, not boolean, so a reader compares the
                     * value instead of using it directly as a condition; any one that was never
                     * set reads 0.
                     */
                    private int isExclusive;
                    private int isFinished;
                    private int isSeries;
                    private String name;
                    private int order;
                    /**
                     * The only long in EpgBean; its accessors are spelled getPCount and setPCount,
                     * with the p upper-cased.
                     */
                    private long pCount;
                    private String posterPic;
                    private String publishTime;
                    private String qipuId;
                    /**
                     * Kept as a String; a caller needing a number must parse it and handle null or
                     * non-numeric text itself.
                     */
                    private String score;
                    private String shortName;
                    private int sourceCode;
                    private String strategy;
                    private int superId;
                    private String tag;
                    private int total;
                    private VipInfoBean vipInfo;
                    private String vipType;

                    public String getAlbumPic() {
                        return albumPic;
                    }

                    public String getBusinessTypes() {
                        return businessTypes;
                    }

                    /**
                     * Returns the stored CastBean directly; calling its setters through this
                     * reference changes this EpgBean's cast.
                     */
                    public CastBean getCast() {
                        return cast;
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

                    public String getDesc() {
                        return desc;
                    }

                    public String getFocus() {
                        return focus;
                    }

                    public String getInitIssueTime() {
                        return initIssueTime;
                    }

                    public int getInteractType() {
                        return interactType;
                    }

                    public int getIsExclusive() {
                        return isExclusive;
                    }

                    public int getIsFinished() {
                        return isFinished;
                    }

                    public int getIsSeries() {
                        return isSeries;
                    }

                    public String getName() {
                        return name;
                    }

                    public int getOrder() {
                        return order;
                    }

                    public long getPCount() {
                        return pCount;
                    }

                    public String getPosterPic() {
                        return posterPic;
                    }

                    public String getPublishTime() {
                        return publishTime;
                    }

                    public String getQipuId() {
                        return qipuId;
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

                    public String getStrategy() {
                        return strategy;
                    }

                    public int getSuperId() {
                        return superId;
                    }

                    public String getTag() {
                        return tag;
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

                    public void setAlbumPic(String albumPic) {
                        this.albumPic = albumPic;
                    }

                    public void setBusinessTypes(String businessTypes) {
                        this.businessTypes = businessTypes;
                    }

                    /**
                     * Stores the given reference without copying; passing null drops the whole
                     * cast.
                     */
                    public void setCast(CastBean cast) {
                        this.cast = cast;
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

                    public void setDesc(String desc) {
                        this.desc = desc;
                    }

                    public void setFocus(String focus) {
                        this.focus = focus;
                    }

                    public void setInitIssueTime(String initIssueTime) {
                        this.initIssueTime = initIssueTime;
                    }

                    public void setInteractType(int interactType) {
                        this.interactType = interactType;
                    }

                    public void setIsExclusive(int isExclusive) {
                        this.isExclusive = isExclusive;
                    }

                    public void setIsFinished(int isFinished) {
                        this.isFinished = isFinished;
                    }

                    public void setIsSeries(int isSeries) {
                        this.isSeries = isSeries;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public void setOrder(int order) {
                        this.order = order;
                    }

                    /**
                     * Takes a long to match the field, so an int argument widens with no loss.
                     */
                    public void setPCount(long pCount) {
                        this.pCount = pCount;
                    }

                    public void setPosterPic(String posterPic) {
                        this.posterPic = posterPic;
                    }

                    public void setPublishTime(String publishTime) {
                        this.publishTime = publishTime;
                    }

                    public void setQipuId(String qipuId) {
                        this.qipuId = qipuId;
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

                    public void setStrategy(String strategy) {
                        this.strategy = strategy;
                    }

                    public void setSuperId(int superId) {
                        this.superId = superId;
                    }

                    public void setTag(String tag) {
                        this.tag = tag;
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
                     * Every role list is List<?>, so elements read back as Object and nothing but
                     * null can be added through these references; callers cast each element to the
                     * type they expect. All twelve lists start null.
                     */
                    public static class CastBean {
                        private List<?> director;
                        private List<?> star;
                        private List<?> host;
                        private List<?> songWriter;
                        private List<?> guest;
                        private List<?> maker;
                        private List<?> writer;
                        private List<?> dubber;
                        private List<?> actor;
                        private List<?> mainActor;
                        private List<?> producer;
                        private List<?> composer;

                        /**
                         * Getters and setters here come in alphabetical order, not field order;
                         * each hands back or stores the same list object, with no copy made.
                         */
                        public List<?> getActor() {
                            return actor;
                        }

                        public List<?> getComposer() {
                            return composer;
                        }

                        public List<?> getDirector() {
                            return director;
                        }

                        public List<?> getDubber() {
                            return dubber;
                        }

                        public List<?> getGuest() {
                            return guest;
                        }

                        public List<?> getHost() {
                            return host;
                        }

                        public List<?> getMainActor() {
                            return mainActor;
                        }

                        public List<?> getMaker() {
                            return maker;
                        }

                        public List<?> getProducer() {
                            return producer;
                        }

                        public List<?> getSongWriter() {
                            return songWriter;
                        }

                        public List<?> getStar() {
                            return star;
                        }

                        public List<?> getWriter() {
                            return writer;
                        }

                        public void setActor(List<?> actor) {
                            this.actor = actor;
                        }

                        public void setComposer(List<?> composer) {
                            this.composer = composer;
                        }

                        public void setDirector(List<?> director) {
                            this.director = director;
                        }

                        public void setDubber(List<?> dubber) {
                            this.dubber = dubber;
                        }

                        public void setGuest(List<?> guest) {
                            this.guest = guest;
                        }

                        public void setHost(List<?> host) {
                            this.host = host;
                        }

                        public void setMainActor(List<?> mainActor) {
                            this.mainActor = mainActor;
                        }

                        public void setMaker(List<?> maker) {
                            this.maker = maker;
                        }

                        public void setProducer(List<?> producer) {
                            this.producer = producer;
                        }

                        public void setSongWriter(List<?> songWriter) {
                            this.songWriter = songWriter;
                        }

                        public void setStar(List<?> star) {
                            this.star = star;
                        }

                        public void setWriter(List<?> writer) {
                            this.writer = writer;
                        }
                    }

                    /**
                     * Six fields; name, publishTime and qipuId share names with EpgBean fields but
                     * are stored in this separate object.
                     */
                    public static class DefaultEpiBean {
                        private int contentType;
                        /**
                         * is3D is an int like EpgBean's is-prefixed fields, reading 0 when unset.
                         */
                        private int is3D;
                        /**
                         * len is an int, so it holds whole numbers up to 2147483647 and reads 0
                         * until setLen runs.
                         */
                        private int len;
                        private String name;
                        private String publishTime;
                        private String qipuId;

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

                        public String getQipuId() {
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

                        public void setQipuId(String qipuId) {
                            this.qipuId = qipuId;
                        }
                    }

                    /**
                     * Nine fields mixing int and String; orgPrc and sttlPrc are int, so they hold
                     * whole numbers only, and each int flag reads 0 when unset.
                     */
                    public static class VipInfoBean {
                        private int orgPrc;
                        private int sttlPrc;
                        private int isTvod;
                        private int isVip;
                        private int isCoupon;
                        private String validTime;
                        /**
                         * payMark and payMarkUrl are separate Strings with separate setters;
                         * setting one leaves the other as it was.
                         */
                        private String payMarkUrl;
                        private int isPkg;
                        private String payMark;

                        /**
                         * Getters here are ordered alphabetically rather than by field order, and
                         * each returns its field directly.
                         */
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

                        public String getPayMarkUrl() {
                            return payMarkUrl;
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

                        public void setPayMarkUrl(String payMarkUrl) {
                            this.payMarkUrl = payMarkUrl;
                        }

                        public void setSttlPrc(int sttlPrc) {
                            this.sttlPrc = sttlPrc;
                        }

                        /**
                         * Stores the String as given; validTime is not parsed or checked here, so
                         * any text, including null, is accepted.
                         */
                        public void setValidTime(String validTime) {
                            this.validTime = validTime;
                        }
                    }
                }
            }
        }
    }
}
