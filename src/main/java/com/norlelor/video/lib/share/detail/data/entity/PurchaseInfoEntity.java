/*
 * Purchase status for a content item: result code, prices, right type, vip types, content tags,
 * name and validity text, with helpers that turn these into yes/no checks.
 */
package com.norlelor.video.lib.share.detail.data.entity;

public class PurchaseInfoEntity extends BaseEntity{


    /**
     * 接口返回码
     */
    public String resultCode;

    public int realPrice;
    public int originPrice;

    /**
     * <pre>
     *  1表示用户有权益
     * </pre>
     */
    public int rightType;

    /**
     * <pre>
     *     VIP类型
     * </pre>
     */
    public String[] vipTypes;

    /**
     * <pre>
     *     内容标签
     * </pre>
     */
    public String[] contentTags;


    public String contentName;

    /**
     * <pre>
     *  有效期文字
     * </pre>
     */
    public String validity;

    /**
     * True only for a non-null, non-empty array; hasContentTags applies the same test.
     */
    public boolean hasVipTypes() {
        return vipTypes != null && vipTypes.length > 0;
    }

    public boolean hasContentTags() {
        return contentTags != null && contentTags.length > 0;
    }


    // 1表示用户有权益
    public boolean hasRight() {
        return rightType == 1;
    }

    /**
     * The right is checked first: rightType 1 gives false whatever the code. With any other
     * rightType, resultCode A00004 gives false, and any other code, null included, gives true.
     */
    public boolean canPurchase() {
        if (hasRight()) {
            return false;
        }else {
            // 返回码为A00004时不可购买
            if ("A00004".equals(resultCode)) {
               return false;
            } else {
                return true;
            }
        }
    }


    public String toString() {
        // vipTypes and contentTags are not printed.
        return new StringBuffer("mResultCode :")
                        .append(this.resultCode)
                        .append(" ,mRealPrice :")
                        .append(this.realPrice)
                        .append(" ,mOriginPrice:")
                        .append(this.originPrice)
                        .append(" ,mRight :")
                        .append(this.rightType)
                        .append(" ,mContentName :")
                        .append(this.contentName)
                        .append(" ,mValidity :")
                        .append(this.validity)
                        .toString();
    }
}
