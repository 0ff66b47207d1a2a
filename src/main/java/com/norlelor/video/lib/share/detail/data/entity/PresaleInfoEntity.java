/*
 * Presale offer: support flag, prices as strings, a deadline as a long, product id and vip
 * support. It does not extend BaseEntity, so it has no updateTime.
 */
package com.norlelor.video.lib.share.detail.data.entity;

public class PresaleInfoEntity {
    public boolean supportPreSale;
    public String price;
    public String costPrice;
    public String vipPrice;
    public long presellDeadline;
    public String pid;
    public boolean supportVip;

    @Override
    public String toString() {
        // supportVip is left out of this string.
        return "PresaleInfoEntity{" +
                "supportPreSale=" + supportPreSale +
                ", price='" + price + '\'' +
                ", costPrice='" + costPrice + '\'' +
                ", vipPrice='" + vipPrice + '\'' +
                ", presellDeadline=" + presellDeadline +
                ", pid='" + pid + '\'' +
                '}';
    }
}
