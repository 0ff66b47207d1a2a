/*
 * Holds a nested response tree with no logic beyond getters and setters, so each level is read by
 * walking down from the top. The top holds the outer code and msg and a list of DataBean entries.
 * Each entry wraps an InterfaceDataBean with its own respCode and respMsg, whose RespDataBean
 * carries a list of CoversBean items, each with a DetailBean and finally a LinkTypeBean. No field
 * is defaulted or checked, so any object or list along that chain may be null when it was never
 * set, and callers must test each step before going deeper.
 */
package com.norlelor.video.lib.share.detail.data.response;

import java.util.List;

/**
 * Top level of the tree; code and msg describe the whole response while data holds the entries,
 * and this class never reads code to decide anything.
 */
public class BannerInfo {

    private String code;
    private String msg;
    /**
     * May be null or empty; nothing here fills it in.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it affect this object.
     */
    public List<DataBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * One entry of the top-level list, pairing an interfaceCode string with the response data for
     * that code; the class does not match or check the two against each other.
     */
    public static class DataBean {

        private String interfaceCode;
        private InterfaceDataBean interfaceData;

        public String getInterfaceCode() {
            return interfaceCode;
        }

        public InterfaceDataBean getInterfaceData() {
            return interfaceData;
        }

        public void setInterfaceCode(String interfaceCode) {
            this.interfaceCode = interfaceCode;
        }

        public void setInterfaceData(InterfaceDataBean interfaceData) {
            this.interfaceData = interfaceData;
        }

        /**
         * A second status layer: respCode and respMsg are separate from the outer code and msg, so
         * a caller may need to check both levels.
         */
        public static class InterfaceDataBean {

            private String respCode;
            private String respMsg;
            private RespDataBean respData;

            public String getRespCode() {
                return respCode;
            }

            public RespDataBean getRespData() {
                return respData;
            }

            public String getRespMsg() {
                return respMsg;
            }

            public void setRespCode(String respCode) {
                this.respCode = respCode;
            }

            public void setRespData(RespDataBean respData) {
                this.respData = respData;
            }

            public void setRespMsg(String respMsg) {
                this.respMsg = respMsg;
            }

            /**
             * Payload for one entry; type and validPeriod are ints, so an unset value reads as 0
             * and cannot be told apart from an explicit 0.
             */
            public static class RespDataBean {

                private int type;
                private int validPeriod;
                private String strategyCode;
                /**
                 * Kept in the order it was set; nothing here sorts, filters or removes duplicates.
                 */
                private List<CoversBean> covers;

                /**
                 * Returns the stored list itself, which may be null.
                 */
                public List<CoversBean> getCovers() {
                    return covers;
                }

                public String getStrategyCode() {
                    return strategyCode;
                }

                public int getType() {
                    return type;
                }

                public int getValidPeriod() {
                    return validPeriod;
                }

                public void setCovers(List<CoversBean> covers) {
                    this.covers = covers;
                }

                public void setStrategyCode(String strategyCode) {
                    this.strategyCode = strategyCode;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public void setValidPeriod(int validPeriod) {
                    this.validPeriod = validPeriod;
                }

                /**
                 * One item of covers; holds a code, a DetailBean and the fc and fv strings, all
                 * stored exactly as given.
                 */
                public static class CoversBean {

                    private String code;
                    private DetailBean detail;
                    private String fc;
                    private String fv;

                    public String getCode() {
                        return code;
                    }

                    public DetailBean getDetail() {
                        return detail;
                    }

                    public String getFc() {
                        return fc;
                    }

                    public String getFv() {
                        return fv;
                    }

                    public void setCode(String code) {
                        this.code = code;
                    }

                    public void setDetail(DetailBean detail) {
                        this.detail = detail;
                    }

                    public void setFc(String fc) {
                        this.fc = fc;
                    }

                    public void setFv(String fv) {
                        this.fv = fv;
                    }

                    /**
                     * Display data for one cover item; every value is kept as a String or a nested
                     * bean, with no parsing or validation.
                     */
                    public static class DetailBean {

                        private String imgUrl;

                        /**
                         * The field keeps an underscore while its getter and setter use camel case
                         * (getForPresale, setForPresale), so a mapper that binds by field name and
                         * one that binds by accessor would see different keys; rename either side
                         * with care.
                         */
                        private String for_presale;
                        private LinkTypeBean linkType;
                        private String text1;

                        public String getForPresale() {
                            return for_presale;
                        }

                        public String getImgUrl() {
                            return imgUrl;
                        }

                        public LinkTypeBean getLinkType() {
                            return linkType;
                        }

                        public String getText1() {
                            return text1;
                        }

                        public void setForPresale(String for_presale) {
                            this.for_presale = for_presale;
                        }

                        public void setImgUrl(String imgUrl) {
                            this.imgUrl = imgUrl;
                        }

                        public void setLinkType(LinkTypeBean linkType) {
                            this.linkType = linkType;
                        }

                        public void setText1(String text1) {
                            this.text1 = text1;
                        }

                        /**
                         * Innermost level; amount, type, autoRenew and the vip values are all
                         * Strings, so a caller must parse any numbers or flags itself and handle
                         * null or malformed text.
                         */
                        public static class LinkTypeBean {

                            private String url;
                            private String amount;
                            private String type;
                            private String vipType;
                            private String autoRenew;
                            private String vipProduct;

                            public String getAmount() {
                                return amount;
                            }

                            public String getAutoRenew() {
                                return autoRenew;
                            }

                            public String getType() {
                                return type;
                            }

                            public String getUrl() {
                                return url;
                            }

                            public String getVipProduct() {
                                return vipProduct;
                            }

                            public String getVipType() {
                                return vipType;
                            }

                            public void setAmount(String amount) {
                                this.amount = amount;
                            }

                            public void setAutoRenew(String autoRenew) {
                                this.autoRenew = autoRenew;
                            }

                            public void setType(String type) {
                                this.type = type;
                            }

                            public void setUrl(String url) {
                                this.url = url;
                            }

                            public void setVipProduct(String vipProduct) {
                                this.vipProduct = vipProduct;
                            }

                            public void setVipType(String vipType) {
                                this.vipType = vipType;
                            }
                        }
                    }
                }
            }
        }
    }
}
