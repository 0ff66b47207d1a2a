/*
 * Models a response envelope: resultCode and resultMsg strings alongside a DataBean payload. The
 * payload describes one piece of content with its lecturer, lesson counts, a right value and a
 * VodBean that holds prices, a product id and two lists of rule names. Every class here only
 * stores and returns values; the only behavior is a fastjson annotation that renames one property.
 * Nested beans are reached from the outside in, through getData, then getVod, then getHitRules or
 * getUnhitRules. Any of these levels may be null, so each step needs its own null check.
 */
package com.norlelor.video.lib.share.detail.data.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class KnowledgeInfo {

    private DataBean data;
    private String resultCode;
    private String resultMsg;

    public DataBean getData() {
        return data;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public static class DataBean {

        private String contentName;
        private String contentPic;
        private String description;
        private String lecturer;
        private int lessonTotalNum;
        private int lessonUpdateNum;
        /**
         * right is an int, not a boolean, so this class places no limit on its values and leaves
         * callers to decide how to read it.
         */
        private int right;
        private VodBean vod;

        public String getContentName() {
            return contentName;
        }

        public String getContentPic() {
            return contentPic;
        }

        public String getDescription() {
            return description;
        }

        public String getLecturer() {
            return lecturer;
        }

        public int getLessonTotalNum() {
            return lessonTotalNum;
        }

        /**
         * The annotation is on the getter only, so fastjson uses the key "package" for this value,
         * rather than the name lessonUpdateNum, when it reads through the getter. The setter and
         * the field carry no annotation of their own.
         */
        @JSONField(name = "package")
        public int getLessonUpdateNum() {
            return lessonUpdateNum;
        }

        public int getRight() {
            return right;
        }

        public VodBean getVod() {
            return vod;
        }

        public void setContentName(String contentName) {
            this.contentName = contentName;
        }

        public void setContentPic(String contentPic) {
            this.contentPic = contentPic;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setLecturer(String lecturer) {
            this.lecturer = lecturer;
        }

        public void setLessonTotalNum(int lessonTotalNum) {
            this.lessonTotalNum = lessonTotalNum;
        }

        public void setLessonUpdateNum(int lessonUpdateNum) {
            this.lessonUpdateNum = lessonUpdateNum;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public void setVod(VodBean vod) {
            this.vod = vod;
        }

        public static class VodBean {

            /**
             * originPrice and realPrice are plain ints, and this class fixes no unit or scale for
             * them. validity is kept as a raw string and is not parsed.
             */
            private int originPrice;
            private String pid;
            private String productName;
            private int realPrice;
            private String validity;
            /**
             * hitRules and unhitRules use two distinct element classes that each hold only a
             * ruleName. Because the types differ, a list of one type cannot be assigned to the
             * other field, even though the contents look the same.
             */
            private List<HitRulesBean> hitRules;
            private List<UnhitRulesBean> unhitRules;

            public List<HitRulesBean> getHitRules() {
                return hitRules;
            }

            public int getOriginPrice() {
                return originPrice;
            }

            public String getPid() {
                return pid;
            }

            public String getProductName() {
                return productName;
            }

            public int getRealPrice() {
                return realPrice;
            }

            public List<UnhitRulesBean> getUnhitRules() {
                return unhitRules;
            }

            public String getValidity() {
                return validity;
            }

            public void setHitRules(List<HitRulesBean> hitRules) {
                this.hitRules = hitRules;
            }

            public void setOriginPrice(int originPrice) {
                this.originPrice = originPrice;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public void setRealPrice(int realPrice) {
                this.realPrice = realPrice;
            }

            public void setUnhitRules(List<UnhitRulesBean> unhitRules) {
                this.unhitRules = unhitRules;
            }

            public void setValidity(String validity) {
                this.validity = validity;
            }

            public static class UnhitRulesBean {

                private String ruleName;

                public String getRuleName() {
                    return ruleName;
                }

                public void setRuleName(String ruleName) {
                    this.ruleName = ruleName;
                }
            }

            public static class HitRulesBean {

                private String ruleName;

                public String getRuleName() {
                    return ruleName;
                }

                public void setRuleName(String ruleName) {
                    this.ruleName = ruleName;
                }
            }
        }
    }
}
