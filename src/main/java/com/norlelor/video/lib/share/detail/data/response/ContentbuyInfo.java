/*
 * Holds price and offer data as plain mutable objects: a top-level code and message plus one
 * DataBean. The DataBean groups nested beans for single-item, packet, VIP, coupon, viewing-card,
 * look-ahead and presale sections, alongside loose tips, flags and lists. Every method is a direct
 * field read or write, so nothing here computes, converts or validates a value; all meaning comes
 * from whoever fills and reads the objects. Unset references stay null, ints stay 0 and booleans
 * stay false, so a reader cannot tell 0 or false from a value that was never set. The nested
 * classes are static and independent of each other, so any one of them can be built or read on its
 * own.
 */
package com.norlelor.video.lib.share.detail.data.response;

import java.util.List;

/**
 * Top level of the structure. Getters hand back the stored references directly, so a DataBean
 * obtained from getData() reflects later changes made inside that same DataBean, but not a later
 * setData() call that swaps in another one.
 */
public class ContentbuyInfo {
    /**
     * Kept as text, so checks against it must use equals rather than ==, and it is null when
     * nothing has set it.
     */
    private String code;
    /**
     * Null until setData is called; callers must check it before reaching into any nested section,
     * because getData() returns it as is.
     */
    private DataBean data;
    /**
     * Free text with no format enforced; null when unset.
     */
    private String msg;

    public String getCode() {
        return this.code;
    }

    /**
     * Returns the same DataBean instance on every call, not a copy, so edits through the result
     * change this object.
     */
    public DataBean getData() {
        return this.data;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean dataBean) {
        this.data = dataBean;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Builds the text with no separator between a value and the next label, and DataBean does not
     * override toString, so data prints in the default class-name-and-hash form. For msg "ok" and
     * code "0" the result is ContentbuyInfo{msg =okcode =
     * 0data={com.norlelor.video.lib.share.detail.data.response.ContentbuyInfo$DataBean@<hex
     * hash>}}. Null fields appear as the word null.
     */
    public String toString() {
        return new StringBuffer().append("ContentbuyInfo{").append("msg =").append(this.msg).append("code = ").append(this.code).append("data={").append(this.data).append("}}").toString();
    }

    /**
     * Any section field may be null independently of the others. A call such as
     * getVodStructureRes().getPrice() therefore needs a null check on the section first, or it
     * throws NullPointerException.
     */
    public static class DataBean {
        /**
         * List of a class with no fields, so it carries only its length and whether it is null or
         * empty. The underscore in the name is mirrored by getC_areas and setC_areas, giving the
         * bean property name c_areas.
         */
        private List<CAreasBean> c_areas;
        private String contentChannel;
        /**
         * Held as a String rather than a number; any parsing is left to the reader, and null means
         * it was never set.
         */
        private String iQIYICoin;
        /**
         * Boolean whose name already starts with "is". Its accessors isIsSupportPackage and
         * setIsSupportPackage both resolve to the bean property isSupportPackage, so renaming only
         * one of them breaks the pairing.
         */
        private boolean isSupportPackage;
        private LockContentBean lockContent;
        private LookAheadVodStructureResBean lookAheadVodStructureRes;
        private String personalTip;
        /**
         * Packet offer section; null when absent, with its prices as ints.
         */
        private ProductPacketStructureResBean productPacketStructureRes;
        private String promotionTip;
        /**
         * Kept as text with no format checked here, so any ordering or time arithmetic needs the
         * caller to parse it first.
         */
        private String serverTime;
        private String sourceType;
        /**
         * Plain int defaulting to 0, so an identity that was never set reads the same as one
         * explicitly set to 0.
         */
        private int userVipIdentity;
        private ViewingCardStructureResBean viewingCardStructureRes;
        private int vipContentType;
        /**
         * Single VIP offer, held separately from the vipStructureResList entries even though both
         * have the same fields.
         */
        private VipStructureResBean vipStructureRes;
        /**
         * Entries have the same fields as vipStructureRes but belong to a separate class. A list
         * entry cannot be assigned to that field, or the reverse, without copying each value
         * across.
         */
        private List<VipStructureResListBean> vipStructureResList;
        private List<VipTypeDisplayGroupBean> vipTypeDisplayGroup;
        /**
         * A single String despite the list-like name; splitting it into separate values is up to
         * the caller.
         */
        private String vipTypeList;
        private VodCouponStructureResBean vodCouponStructureRes;
        /**
         * The field says Presell while its type says PreSale. The accessors follow the field name,
         * so the bean property is vodProduct4PresellStructureRes.
         */
        private VodProduct4PreSaleStructureResBean vodProduct4PresellStructureRes;
        private VodStructureResBean vodStructureRes;

        /**
         * Declares no fields, so an entry records only its presence in c_areas.
         */
        public static class CAreasBean {
        }

        /**
         * Declares no fields, so lockContent only tells whether the section was set (non-null) or
         * not.
         */
        public static class LockContentBean {
        }

        public List<CAreasBean> getC_areas() {
            return this.c_areas;
        }

        public String getContentChannel() {
            return this.contentChannel;
        }

        public String getIQIYICoin() {
            return this.iQIYICoin;
        }

        public LockContentBean getLockContent() {
            return this.lockContent;
        }

        public LookAheadVodStructureResBean getLookAheadVodStructureRes() {
            return this.lookAheadVodStructureRes;
        }

        public String getPersonalTip() {
            return this.personalTip;
        }

        public ProductPacketStructureResBean getProductPacketStructureRes() {
            return this.productPacketStructureRes;
        }

        public String getPromotionTip() {
            return this.promotionTip;
        }

        public String getServerTime() {
            return this.serverTime;
        }

        public String getSourceType() {
            return this.sourceType;
        }

        public int getUserVipIdentity() {
            return this.userVipIdentity;
        }

        public ViewingCardStructureResBean getViewingCardStructureRes() {
            return this.viewingCardStructureRes;
        }

        public int getVipContentType() {
            return this.vipContentType;
        }

        public VipStructureResBean getVipStructureRes() {
            return this.vipStructureRes;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing entries through the
         * result changes this object.
         */
        public List<VipStructureResListBean> getVipStructureResList() {
            return this.vipStructureResList;
        }

        /**
         * Also returns the live list. Its entries have no fields, so only its size and nullness
         * carry information.
         */
        public List<VipTypeDisplayGroupBean> getVipTypeDisplayGroup() {
            return this.vipTypeDisplayGroup;
        }

        public String getVipTypeList() {
            return this.vipTypeList;
        }

        public VodCouponStructureResBean getVodCouponStructureRes() {
            return this.vodCouponStructureRes;
        }

        /**
         * Getter named after the field's Presell spelling, not the type's PreSale spelling.
         */
        public VodProduct4PreSaleStructureResBean getVodProduct4PresellStructureRes() {
            return this.vodProduct4PresellStructureRes;
        }

        public VodStructureResBean getVodStructureRes() {
            return this.vodStructureRes;
        }

        /**
         * Reads the isSupportPackage field; it yields false both when set false and when never
         * set.
         */
        public boolean isIsSupportPackage() {
            return this.isSupportPackage;
        }

        /**
         * Stores the caller's list reference without copying, so later changes to that list show
         * through getC_areas.
         */
        public void setC_areas(List<CAreasBean> list) {
            this.c_areas = list;
        }

        public void setContentChannel(String contentChannel) {
            this.contentChannel = contentChannel;
        }

        public void setIQIYICoin(String iQIYICoin) {
            this.iQIYICoin = iQIYICoin;
        }

        public void setIsSupportPackage(boolean isSupportPackage) {
            this.isSupportPackage = isSupportPackage;
        }

        public void setLockContent(LockContentBean lockContentBean) {
            this.lockContent = lockContentBean;
        }

        public void setLookAheadVodStructureRes(LookAheadVodStructureResBean lookAheadVodStructureResBean) {
            this.lookAheadVodStructureRes = lookAheadVodStructureResBean;
        }

        public void setPersonalTip(String personalTip) {
            this.personalTip = personalTip;
        }

        public void setProductPacketStructureRes(ProductPacketStructureResBean productPacketStructureResBean) {
            this.productPacketStructureRes = productPacketStructureResBean;
        }

        public void setPromotionTip(String promotionTip) {
            this.promotionTip = promotionTip;
        }

        public void setServerTime(String serverTime) {
            this.serverTime = serverTime;
        }

        public void setSourceType(String sourceType) {
            this.sourceType = sourceType;
        }

        public void setUserVipIdentity(int userVipIdentity) {
            this.userVipIdentity = userVipIdentity;
        }

        public void setViewingCardStructureRes(ViewingCardStructureResBean viewingCardStructureResBean) {
            this.viewingCardStructureRes = viewingCardStructureResBean;
        }

        public void setVipContentType(int vipContentType) {
            this.vipContentType = vipContentType;
        }

        public void setVipStructureRes(VipStructureResBean vipStructureResBean) {
            this.vipStructureRes = vipStructureResBean;
        }

        /**
         * Keeps the given list as is; passing null clears it, and getVipStructureResList then
         * returns null.
         */
        public void setVipStructureResList(List<VipStructureResListBean> list) {
            this.vipStructureResList = list;
        }

        public void setVipTypeDisplayGroup(List<VipTypeDisplayGroupBean> list) {
            this.vipTypeDisplayGroup = list;
        }

        public void setVipTypeList(String vipTypeList) {
            this.vipTypeList = vipTypeList;
        }

        public void setVodCouponStructureRes(VodCouponStructureResBean vodCouponStructureResBean) {
            this.vodCouponStructureRes = vodCouponStructureResBean;
        }

        public void setVodProduct4PresellStructureRes(VodProduct4PreSaleStructureResBean vodProduct4PreSaleStructureResBean) {
            this.vodProduct4PresellStructureRes = vodProduct4PreSaleStructureResBean;
        }

        public void setVodStructureRes(VodStructureResBean vodStructureResBean) {
            this.vodStructureRes = vodStructureResBean;
        }

        /**
         * Section made of a buy type, two flags, a count and an address string. Every member is a
         * plain accessor, so ints start at 0 and flags start at false.
         */
        public static class LookAheadVodStructureResBean {
            private int buyType;
            private boolean lookAheadVodUsable;
            private boolean presented;
            /**
             * Address kept as raw text; nothing here checks its form or whether it is empty.
             */
            private String useViewingCardAddr;
            /**
             * Count defaulting to 0; any int, including a negative one, is accepted unchanged.
             */
            private int useViewingUsableCount;

            public int getBuyType() {
                return this.buyType;
            }

            public String getUseViewingCardAddr() {
                return this.useViewingCardAddr;
            }

            public int getUseViewingUsableCount() {
                return this.useViewingUsableCount;
            }

            public boolean isLookAheadVodUsable() {
                return this.lookAheadVodUsable;
            }

            public boolean isPresented() {
                return this.presented;
            }

            /**
             * Accepts any int; no set of allowed buy types is enforced here.
             */
            public void setBuyType(int buyType) {
                this.buyType = buyType;
            }

            public void setLookAheadVodUsable(boolean lookAheadVodUsable) {
                this.lookAheadVodUsable = lookAheadVodUsable;
            }

            public void setPresented(boolean presented) {
                this.presented = presented;
            }

            public void setUseViewingCardAddr(String useViewingCardAddr) {
                this.useViewingCardAddr = useViewingCardAddr;
            }

            public void setUseViewingUsableCount(int useViewingUsableCount) {
                this.useViewingUsableCount = useViewingUsableCount;
            }
        }

        /**
         * Packet offer section whose prices are all ints, plus one nested EpisodesBean. It has the
         * same price fields as VodStructureResBean but no shared supertype, so code handling both
         * must read each one separately.
         */
        public static class ProductPacketStructureResBean {
            private String appId;
            /**
             * Each int price stores what the filler supplied in the filler's unit. This class does
             * no conversion or rounding, and halfPrice, discountPrice and vipPrice are stored
             * values, not computed from price.
             */
            private int appIdPrice;
            private String chargeType;
            private int costPrice;
            private int discountPrice;
            /**
             * Single nested episode record despite the plural name; null until set.
             */
            private EpisodesBean episodes;
            private String expire;
            private int halfPrice;
            private String name;
            private String pid;
            private int price;
            /**
             * Validity and expire are free text, so no date comparison happens here.
             */
            private String validity;
            private String vipDiscountAppId;
            private int vipDiscountAppIdPrice;
            private int vipPrice;

            /**
             * Episode details with the order kept as text, so sorting by getEpisodeOrder compares
             * strings: "10" sorts before "2" unless the caller parses both values to numbers
             * first.
             */
            public static class EpisodesBean {
                private String albumName;
                private String episodeName;
                private String episodeOrder;

                public String getAlbumName() {
                    return this.albumName;
                }

                public String getEpisodeName() {
                    return this.episodeName;
                }

                public String getEpisodeOrder() {
                    return this.episodeOrder;
                }

                public void setAlbumName(String albumName) {
                    this.albumName = albumName;
                }

                public void setEpisodeName(String episodeName) {
                    this.episodeName = episodeName;
                }

                public void setEpisodeOrder(String episodeOrder) {
                    this.episodeOrder = episodeOrder;
                }
            }

            public String getAppId() {
                return this.appId;
            }

            public int getAppIdPrice() {
                return this.appIdPrice;
            }

            public String getChargeType() {
                return this.chargeType;
            }

            public int getCostPrice() {
                return this.costPrice;
            }

            public int getDiscountPrice() {
                return this.discountPrice;
            }

            /**
             * Returns the nested EpisodesBean instance itself; edits through it change this
             * section.
             */
            public EpisodesBean getEpisodes() {
                return this.episodes;
            }

            public String getExpire() {
                return this.expire;
            }

            public int getHalfPrice() {
                return this.halfPrice;
            }

            public String getName() {
                return this.name;
            }

            public String getPid() {
                return this.pid;
            }

            public int getPrice() {
                return this.price;
            }

            public String getValidity() {
                return this.validity;
            }

            public String getVipDiscountAppId() {
                return this.vipDiscountAppId;
            }

            public int getVipDiscountAppIdPrice() {
                return this.vipDiscountAppIdPrice;
            }

            public int getVipPrice() {
                return this.vipPrice;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public void setAppIdPrice(int appIdPrice) {
                this.appIdPrice = appIdPrice;
            }

            public void setChargeType(String chargeType) {
                this.chargeType = chargeType;
            }

            public void setCostPrice(int costPrice) {
                this.costPrice = costPrice;
            }

            public void setDiscountPrice(int discountPrice) {
                this.discountPrice = discountPrice;
            }

            public void setEpisodes(EpisodesBean episodesBean) {
                this.episodes = episodesBean;
            }

            public void setExpire(String expire) {
                this.expire = expire;
            }

            public void setHalfPrice(int halfPrice) {
                this.halfPrice = halfPrice;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public void setValidity(String validity) {
                this.validity = validity;
            }

            public void setVipDiscountAppId(String vipDiscountAppId) {
                this.vipDiscountAppId = vipDiscountAppId;
            }

            public void setVipDiscountAppIdPrice(int vipDiscountAppIdPrice) {
                this.vipDiscountAppIdPrice = vipDiscountAppIdPrice;
            }

            public void setVipPrice(int vipPrice) {
                this.vipPrice = vipPrice;
            }
        }

        /**
         * Presale section in which, unlike the other offer sections, costPrice, price and vipPrice
         * are Strings and the deadline is a long. Comparing these with the int prices elsewhere
         * needs parsing first, and a null String price means the value was never set.
         */
        public static class VodProduct4PreSaleStructureResBean {
            private String costPrice;
            private String pid;
            /**
             * Long defaulting to 0; its unit is not fixed by this class, so compare it only with
             * values from the same source.
             */
            private long presellDeadline;
            private String price;
            /**
             * False both when presale is reported unsupported and when the value was never set.
             */
            private boolean supportPreSale;
            private String vipPrice;

            public String getCostPrice() {
                return this.costPrice;
            }

            public String getPid() {
                return this.pid;
            }

            /**
             * Returns the raw long as stored; no conversion to a date happens here.
             */
            public long getPresellDeadline() {
                return this.presellDeadline;
            }

            public String getPrice() {
                return this.price;
            }

            public String getVipPrice() {
                return this.vipPrice;
            }

            public boolean isSupportPreSale() {
                return this.supportPreSale;
            }

            public void setCostPrice(String costPrice) {
                this.costPrice = costPrice;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public void setPresellDeadline(long presellDeadline) {
                this.presellDeadline = presellDeadline;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setSupportPreSale(boolean supportPreSale) {
                this.supportPreSale = supportPreSale;
            }

            public void setVipPrice(String vipPrice) {
                this.vipPrice = vipPrice;
            }
        }

        /**
         * Element type of vipStructureResList. It matches VipStructureResBean field for field but
         * is a separate class, so a field added to one does not appear in the other.
         */
        public static class VipStructureResListBean {
            private String appId;
            private int appIdPrice;
            private String chargeType;
            private int costPrice;
            private int discountPrice;
            private String expire;
            private int halfPrice;
            private String name;
            private String pid;
            private int price;
            /**
             * Plain int, 0 when unset; no set of allowed values is checked here.
             */
            private int supportVipType;
            private String validity;
            private String vipDiscountAppId;
            private int vipDiscountAppIdPrice;
            private int vipPrice;

            public String getAppId() {
                return this.appId;
            }

            public int getAppIdPrice() {
                return this.appIdPrice;
            }

            public String getChargeType() {
                return this.chargeType;
            }

            public int getCostPrice() {
                return this.costPrice;
            }

            public int getDiscountPrice() {
                return this.discountPrice;
            }

            public String getExpire() {
                return this.expire;
            }

            public int getHalfPrice() {
                return this.halfPrice;
            }

            public String getName() {
                return this.name;
            }

            public String getPid() {
                return this.pid;
            }

            public int getPrice() {
                return this.price;
            }

            /**
             * Returns the stored int unchanged, so 0 may mean either never set or explicitly 0.
             */
            public int getSupportVipType() {
                return this.supportVipType;
            }

            public String getValidity() {
                return this.validity;
            }

            public String getVipDiscountAppId() {
                return this.vipDiscountAppId;
            }

            public int getVipDiscountAppIdPrice() {
                return this.vipDiscountAppIdPrice;
            }

            public int getVipPrice() {
                return this.vipPrice;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public void setAppIdPrice(int appIdPrice) {
                this.appIdPrice = appIdPrice;
            }

            public void setChargeType(String chargeType) {
                this.chargeType = chargeType;
            }

            public void setCostPrice(int costPrice) {
                this.costPrice = costPrice;
            }

            public void setDiscountPrice(int discountPrice) {
                this.discountPrice = discountPrice;
            }

            public void setExpire(String expire) {
                this.expire = expire;
            }

            public void setHalfPrice(int halfPrice) {
                this.halfPrice = halfPrice;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public void setSupportVipType(int supportVipType) {
                this.supportVipType = supportVipType;
            }

            public void setValidity(String validity) {
                this.validity = validity;
            }

            public void setVipDiscountAppId(String vipDiscountAppId) {
                this.vipDiscountAppId = vipDiscountAppId;
            }

            public void setVipDiscountAppIdPrice(int vipDiscountAppIdPrice) {
                this.vipDiscountAppIdPrice = vipDiscountAppIdPrice;
            }

            public void setVipPrice(int vipPrice) {
                this.vipPrice = vipPrice;
            }
        }

        /**
         * Coupon section with two counts, two address strings, an expiry string and a usable flag.
         * The flag and the counts are stored separately, so nothing keeps vodCouponUsable
         * consistent with vodCouponUsableCount.
         */
        public static class VodCouponStructureResBean {
            private String drawCouponUrlAddr;
            private String expire;
            /**
             * Counts default to 0 and accept any int, including negatives; no bounds are checked.
             */
            private int unDrawCouponCount;
            private String useVodCouponAddr;
            private boolean vodCouponUsable;
            private int vodCouponUsableCount;

            public String getDrawCouponUrlAddr() {
                return this.drawCouponUrlAddr;
            }

            public String getExpire() {
                return this.expire;
            }

            public int getUnDrawCouponCount() {
                return this.unDrawCouponCount;
            }

            public String getUseVodCouponAddr() {
                return this.useVodCouponAddr;
            }

            public int getVodCouponUsableCount() {
                return this.vodCouponUsableCount;
            }

            /**
             * Reads the flag alone; it does not look at vodCouponUsableCount.
             */
            public boolean isVodCouponUsable() {
                return this.vodCouponUsable;
            }

            public void setDrawCouponUrlAddr(String drawCouponUrlAddr) {
                this.drawCouponUrlAddr = drawCouponUrlAddr;
            }

            public void setExpire(String expire) {
                this.expire = expire;
            }

            public void setUnDrawCouponCount(int unDrawCouponCount) {
                this.unDrawCouponCount = unDrawCouponCount;
            }

            public void setUseVodCouponAddr(String useVodCouponAddr) {
                this.useVodCouponAddr = useVodCouponAddr;
            }

            /**
             * Sets only the flag; the usable count is left as it was.
             */
            public void setVodCouponUsable(boolean vodCouponUsable) {
                this.vodCouponUsable = vodCouponUsable;
            }

            public void setVodCouponUsableCount(int vodCouponUsableCount) {
                this.vodCouponUsableCount = vodCouponUsableCount;
            }
        }

        /**
         * Declares no fields, so vipTypeDisplayGroup entries carry nothing beyond their count.
         */
        public static class VipTypeDisplayGroupBean {
        }

        /**
         * Single VIP offer with the same fields and accessors as VipStructureResListBean,
         * including supportVipType, which the packet and single-item sections lack.
         */
        public static class VipStructureResBean {
            private String appId;
            private int appIdPrice;
            private String chargeType;
            private int costPrice;
            private int discountPrice;
            private String expire;
            private int halfPrice;
            private String name;
            private String pid;
            private int price;
            private int supportVipType;
            private String validity;
            private String vipDiscountAppId;
            private int vipDiscountAppIdPrice;
            private int vipPrice;

            public String getAppId() {
                return this.appId;
            }

            public int getAppIdPrice() {
                return this.appIdPrice;
            }

            public String getChargeType() {
                return this.chargeType;
            }

            public int getCostPrice() {
                return this.costPrice;
            }

            public int getDiscountPrice() {
                return this.discountPrice;
            }

            public String getExpire() {
                return this.expire;
            }

            public int getHalfPrice() {
                return this.halfPrice;
            }

            public String getName() {
                return this.name;
            }

            public String getPid() {
                return this.pid;
            }

            public int getPrice() {
                return this.price;
            }

            public int getSupportVipType() {
                return this.supportVipType;
            }

            public String getValidity() {
                return this.validity;
            }

            public String getVipDiscountAppId() {
                return this.vipDiscountAppId;
            }

            public int getVipDiscountAppIdPrice() {
                return this.vipDiscountAppIdPrice;
            }

            public int getVipPrice() {
                return this.vipPrice;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public void setAppIdPrice(int appIdPrice) {
                this.appIdPrice = appIdPrice;
            }

            public void setChargeType(String chargeType) {
                this.chargeType = chargeType;
            }

            public void setCostPrice(int costPrice) {
                this.costPrice = costPrice;
            }

            public void setDiscountPrice(int discountPrice) {
                this.discountPrice = discountPrice;
            }

            public void setExpire(String expire) {
                this.expire = expire;
            }

            public void setHalfPrice(int halfPrice) {
                this.halfPrice = halfPrice;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public void setSupportVipType(int supportVipType) {
                this.supportVipType = supportVipType;
            }

            public void setValidity(String validity) {
                this.validity = validity;
            }

            public void setVipDiscountAppId(String vipDiscountAppId) {
                this.vipDiscountAppId = vipDiscountAppId;
            }

            public void setVipDiscountAppIdPrice(int vipDiscountAppIdPrice) {
                this.vipDiscountAppIdPrice = vipDiscountAppIdPrice;
            }

            public void setVipPrice(int vipPrice) {
                this.vipPrice = vipPrice;
            }
        }

        /**
         * Viewing-card section. As in the coupon section, the usable flag and the usable count are
         * independent fields, and buyVipSendRights is one more flag with no link to the others in
         * this code.
         */
        public static class ViewingCardStructureResBean {
            private boolean buyVipSendRights;
            private String drawViewingCardUrlAddr;
            private String expire;
            /**
             * Defaults to 0 and takes any int, negatives included.
             */
            private int unDrawViewingCardCount;
            private String useViewingCardAddr;
            private boolean viewingCardUsable;
            private int viewingCardUsableCount;

            public String getDrawViewingCardUrlAddr() {
                return this.drawViewingCardUrlAddr;
            }

            public String getExpire() {
                return this.expire;
            }

            public int getUnDrawViewingCardCount() {
                return this.unDrawViewingCardCount;
            }

            public String getUseViewingCardAddr() {
                return this.useViewingCardAddr;
            }

            public int getViewingCardUsableCount() {
                return this.viewingCardUsableCount;
            }

            public boolean isBuyVipSendRights() {
                return this.buyVipSendRights;
            }

            /**
             * Reads only the stored flag; viewingCardUsableCount plays no part in the result.
             */
            public boolean isViewingCardUsable() {
                return this.viewingCardUsable;
            }

            public void setBuyVipSendRights(boolean buyVipSendRights) {
                this.buyVipSendRights = buyVipSendRights;
            }

            public void setDrawViewingCardUrlAddr(String drawViewingCardUrlAddr) {
                this.drawViewingCardUrlAddr = drawViewingCardUrlAddr;
            }

            public void setExpire(String expire) {
                this.expire = expire;
            }

            public void setUnDrawViewingCardCount(int unDrawViewingCardCount) {
                this.unDrawViewingCardCount = unDrawViewingCardCount;
            }

            public void setUseViewingCardAddr(String useViewingCardAddr) {
                this.useViewingCardAddr = useViewingCardAddr;
            }

            public void setViewingCardUsable(boolean viewingCardUsable) {
                this.viewingCardUsable = viewingCardUsable;
            }

            public void setViewingCardUsableCount(int viewingCardUsableCount) {
                this.viewingCardUsableCount = viewingCardUsableCount;
            }
        }

        /**
         * Single-item offer that matches ProductPacketStructureResBean, except that its nested
         * field is singular and uses its own EpisodeBean class.
         */
        public static class VodStructureResBean {
            private String appId;
            private int appIdPrice;
            private String chargeType;
            private int costPrice;
            private int discountPrice;
            /**
             * Null until setEpisode is called; read its members only after a null check.
             */
            private EpisodeBean episode;
            private String expire;
            private int halfPrice;
            private String name;
            private String pid;
            private int price;
            private String validity;
            private String vipDiscountAppId;
            private int vipDiscountAppIdPrice;
            private int vipPrice;

            /**
             * Same three text fields as EpisodesBean but a separate class, so instances of the two
             * cannot be exchanged. Here too episodeOrder compares as text, not as a number.
             */
            public static class EpisodeBean {
                private String albumName;
                private String episodeName;
                private String episodeOrder;

                public String getAlbumName() {
                    return this.albumName;
                }

                public String getEpisodeName() {
                    return this.episodeName;
                }

                public String getEpisodeOrder() {
                    return this.episodeOrder;
                }

                public void setAlbumName(String albumName) {
                    this.albumName = albumName;
                }

                public void setEpisodeName(String episodeName) {
                    this.episodeName = episodeName;
                }

                public void setEpisodeOrder(String episodeOrder) {
                    this.episodeOrder = episodeOrder;
                }
            }

            public String getAppId() {
                return this.appId;
            }

            public int getAppIdPrice() {
                return this.appIdPrice;
            }

            public String getChargeType() {
                return this.chargeType;
            }

            public int getCostPrice() {
                return this.costPrice;
            }

            public int getDiscountPrice() {
                return this.discountPrice;
            }

            public EpisodeBean getEpisode() {
                return this.episode;
            }

            public String getExpire() {
                return this.expire;
            }

            public int getHalfPrice() {
                return this.halfPrice;
            }

            public String getName() {
                return this.name;
            }

            public String getPid() {
                return this.pid;
            }

            public int getPrice() {
                return this.price;
            }

            /**
             * Validity returned as the raw String; no parsing is done.
             */
            public String getValidity() {
                return this.validity;
            }

            public String getVipDiscountAppId() {
                return this.vipDiscountAppId;
            }

            public int getVipDiscountAppIdPrice() {
                return this.vipDiscountAppIdPrice;
            }

            public int getVipPrice() {
                return this.vipPrice;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public void setAppIdPrice(int appIdPrice) {
                this.appIdPrice = appIdPrice;
            }

            public void setChargeType(String chargeType) {
                this.chargeType = chargeType;
            }

            public void setCostPrice(int costPrice) {
                this.costPrice = costPrice;
            }

            public void setDiscountPrice(int discountPrice) {
                this.discountPrice = discountPrice;
            }

            /**
             * Stores the given EpisodeBean by reference, so changes made to it afterwards appear
             * through getEpisode.
             */
            public void setEpisode(EpisodeBean episodeBean) {
                this.episode = episodeBean;
            }

            public void setExpire(String expire) {
                this.expire = expire;
            }

            public void setHalfPrice(int halfPrice) {
                this.halfPrice = halfPrice;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public void setValidity(String validity) {
                this.validity = validity;
            }

            public void setVipDiscountAppId(String vipDiscountAppId) {
                this.vipDiscountAppId = vipDiscountAppId;
            }

            public void setVipDiscountAppIdPrice(int vipDiscountAppIdPrice) {
                this.vipDiscountAppIdPrice = vipDiscountAppIdPrice;
            }

            public void setVipPrice(int vipPrice) {
                this.vipPrice = vipPrice;
            }
        }
    }
}
