/*
 * Viewing card offer: support flag, product id, and price and cost price kept as strings; toString
 * prints all four.
 */
package com.norlelor.video.lib.share.detail.data.entity;

public class ViewingCardEntity extends BaseEntity{


    // 是否支持观影卡
    public boolean supportViewingCard;

    // 支持的pid
    public String pid;

    public String price;

    public String costPrice;

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("isSupportViewingCard = ").append(supportViewingCard).append(" ,mPid = ").append(pid);
        sb.append(" ,mPrice = ").append(price);
        sb.append(" ,mCostPrice = ").append(costPrice);
        return sb.toString();
    }
}
