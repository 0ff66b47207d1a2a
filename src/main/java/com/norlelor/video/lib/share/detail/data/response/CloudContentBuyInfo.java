/*
 * Holds a purchase-info response as plain data: an outer code and msg plus one
 * CloudContentBuyInfoData. That object wraps two optional structures, a VodStructureRes and a
 * VodProduct4PresellStructureRes, which shares its price and subscribe fields and adds online,
 * presell-deadline and pre-sale values. Nothing is validated or defaulted, so either structure may
 * be null, and callers choose which one to read.
 */
package com.norlelor.video.lib.share.detail.data.response;

public class CloudContentBuyInfo {

    private String code;
    private String msg;
    /**
     * Read through getCloudContentBuyInfoData but written by two setters,
     * setCloudContentBuyInfoData and setData, which both assign this same field, so whichever runs
     * last wins.
     */
    private CloudContentBuyInfoData data;

    public CloudContentBuyInfoData getCloudContentBuyInfoData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setCloudContentBuyInfoData(CloudContentBuyInfoData data) {
        this.data = data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Same effect as setCloudContentBuyInfoData; there is no matching getData, so the read and
     * write names for this field differ.
     */
    public void setData(CloudContentBuyInfoData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Container for the two structures; neither is required, and setting one does not clear or
     * affect the other.
     */
    public static class CloudContentBuyInfoData {

        private VodStructureRes vodStructureRes;
        private VodProduct4PresellStructureRes vodProduct4PresellStructureRes;

        public VodProduct4PresellStructureRes getVodProduct4PresellStructureRes() {
            return vodProduct4PresellStructureRes;
        }

        public VodStructureRes getVodStructureRes() {
            return vodStructureRes;
        }

        public void setVodProduct4PresellStructureRes(VodProduct4PresellStructureRes vodProduct4PresellStructureRes) {
            this.vodProduct4PresellStructureRes = vodProduct4PresellStructureRes;
        }

        public void setVodStructureRes(VodStructureRes vodStructureRes) {
            this.vodStructureRes = vodStructureRes;
        }
    }

    /**
     * Prices are ints and the flags plain booleans, so an unset value reads as 0 or false and
     * cannot be told apart from an explicit one; expire, onlineTime and presellDeadline stay
     * unparsed strings.
     */
    public static class VodProduct4PresellStructureRes {

        private String expire;
        private String onlineTime;
        private String presellDeadline;
        private boolean hasSubscribe;
        private boolean supportPreSale;
        private int costPrice;
        private int vipPrice;
        private int pid;
        private int price;

        public int getCostPrice() {
            return costPrice;
        }

        public String getExpire() {
            return expire;
        }

        /**
         * Returns false both when the value was set to false and when it was never set.
         */
        public boolean getHasSubscribe() {
            return hasSubscribe;
        }

        public String getOnlineTime() {
            return onlineTime;
        }

        public int getPid() {
            return pid;
        }

        public String getPresellDeadline() {
            return presellDeadline;
        }

        public int getPrice() {
            return price;
        }

        public boolean getSupportPreSale() {
            return supportPreSale;
        }

        public int getVipPrice() {
            return vipPrice;
        }

        public void setCostPrice(int costPrice) {
            this.costPrice = costPrice;
        }

        public void setExpire(String expire) {
            this.expire = expire;
        }

        public void setHasSubscribe(boolean hasSubscribe) {
            this.hasSubscribe = hasSubscribe;
        }

        public void setOnlineTime(String onlineTime) {
            this.onlineTime = onlineTime;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public void setPresellDeadline(String presellDeadline) {
            this.presellDeadline = presellDeadline;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setSupportPreSale(boolean supportPreSale) {
            this.supportPreSale = supportPreSale;
        }

        public void setVipPrice(int vipPrice) {
            this.vipPrice = vipPrice;

        }
    }

    /**
     * Holds the same price, pid, expire and subscribe values as VodProduct4PresellStructureRes but
     * without its online, presell and pre-sale fields; the two classes share no base type, so code
     * handling both must read each one separately.
     */
    public static class VodStructureRes {

        private String expire;
        /**
         * Primitive, so false when never set.
         */
        private boolean hasSubscribe;
        private int costPrice;
        private int vipPrice;
        private int pid;
        private int price;

        public int getCostPrice() {
            return costPrice;
        }

        public String getExpire() {
            return expire;
        }

        public boolean getHasSubscribe() {
            return hasSubscribe;
        }

        public int getPid() {
            return pid;
        }

        public int getPrice() {
            return price;
        }

        public int getVipPrice() {
            return vipPrice;
        }

        public void setCostPrice(int costPrice) {
            this.costPrice = costPrice;
        }

        public void setExpire(String expire) {
            this.expire = expire;
        }

        public void setHasSubscribe(boolean hasSubscribe) {
            this.hasSubscribe = hasSubscribe;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setVipPrice(int vipPrice) {
            this.vipPrice = vipPrice;
        }
    }
}
