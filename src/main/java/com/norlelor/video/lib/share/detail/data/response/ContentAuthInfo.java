/*
 * Holds a content authorization response: an outer code and msg with a list of ContentAuth
 * records, plus two checks callers use before reading it. isSuccess looks only at code and hasData
 * only at the list. A success code with no records, or records under a failure code, are therefore
 * both possible, and callers must test each.
 */
package com.norlelor.video.lib.share.detail.data.response;

import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.util.List;

public class ContentAuthInfo {

    private String code;
    private String msg;
    private List<ContentAuth> data;

    public String getCode() {
        return code;
    }

    public List<ContentAuth> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public boolean hasData() {
        return !ListUtils.isEmpty(data);
    }

    /**
     * Calling equals on the literal means a null code gives false instead of throwing; any other
     * value, including one that differs only in case, also gives false.
     */
    public boolean isSuccess() {
        return "A00000".equals(code);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<ContentAuth> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * One authorization record; every field is a primitive, so an unset value reads as 0, and a
     * record of all zeros cannot be told apart from a missing one.
     */
    public static class ContentAuth {

        private long userId;
        private long productId;
        private long startTime;
        private long updateTime;
        private long payTime;
        private long contentId;
        private int productType;
        /**
         * Stored as a raw long, with no unit conversion and no comparison against the current time
         * here.
         */
        private long deadline;

        public long getContentId() {
            return contentId;
        }

        public long getDeadline() {
            return deadline;
        }

        public long getPayTime() {
            return payTime;
        }

        public long getProductId() {
            return productId;
        }

        public int getProductType() {
            return productType;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public long getUserId() {
            return userId;
        }

        public void setContentId(long contentId) {
            this.contentId = contentId;
        }

        public void setDeadline(long deadline) {
            this.deadline = deadline;
        }

        public void setPayTime(long payTime) {
            this.payTime = payTime;
        }

        public void setProductId(long productId) {
            this.productId = productId;
        }

        public void setProductType(int productType) {
            this.productType = productType;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }
}
