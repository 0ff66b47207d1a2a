/*
 * Flat record of a cover response: response codes, strategy and cover codes, image and jump-link
 * fields, forecast text and a presale marker, plus an optional Bitmap and banner data. copy builds
 * a new instance field by field, and toString prints the text and numeric fields on one line.
 */
package com.norlelor.video.lib.share.detail.data.entity;

import android.graphics.Bitmap;

import com.norlelor.video.lib.share.detail.data.response.BannerInfo;

public class CoverInfoEntity extends BaseEntity{

    public String interfaceCode = "";

    public int respType;

    public String respCode = "";

    public String strategyCode = "";

    public int validPeriod;

    public String coverCode = "";

    // 封面图链接
    public String detailImgUrl = "";

    // 跳转类型
    public String detailLinkType = "";

    // 跳转的会员商品type
    public String detailLinkVipProduct = "";

    // 是否是连续包月
    public String detailLinkAutoRenew = "";

    // 跳转的url
    public String detailLinkUrl = "";

    // 跳转的会员type
    public String detailLinkVipType = "";

    // 预测值
    public String forecastCode = "";

    // 预测文案
    public String forecastValue = "";

    /**
     * Presale marker kept as a string; both copy and toString include it.
     */
    public String forPresale = "";

    /**
     * Starts false, and copy leaves it false.
     */
    public boolean hasCover = false;

    /**
     * Shared by reference with any copy; toString leaves it out, as it does bannerData.
     */
    public Bitmap bitmap;
    
    public BannerInfo.DataBean bannerData;

    /**
     * Shallow copy: the strings and the respType and validPeriod numbers carry over, while bitmap
     * and bannerData point to the same objects as the source. hasCover and updateTime are not
     * assigned, so the copy holds false and 0 there.
     */
    public CoverInfoEntity copy() {
        CoverInfoEntity entityCopy = new CoverInfoEntity();
        entityCopy.interfaceCode = interfaceCode;
        entityCopy.respType = respType;
        entityCopy.respCode = respCode;
        entityCopy.strategyCode = strategyCode;
        entityCopy.validPeriod = validPeriod;
        entityCopy.coverCode = coverCode;
        entityCopy.detailImgUrl = detailImgUrl;
        entityCopy.detailLinkType = detailLinkType;
        entityCopy.detailLinkVipProduct = detailLinkVipProduct;
        entityCopy.detailLinkAutoRenew = detailLinkAutoRenew;
        entityCopy.detailLinkUrl = detailLinkUrl;
        entityCopy.detailLinkVipType = detailLinkVipType;
        entityCopy.forecastValue = forecastValue;
        entityCopy.forecastCode = forecastCode;
        entityCopy.bitmap = bitmap;
        entityCopy.bannerData = bannerData;
        entityCopy.forPresale = forPresale;
        return entityCopy;
    }

    public String toString() {
        // Omits hasCover, bitmap, bannerData and updateTime.
        return new StringBuffer("mRespCode :").append(this.respCode)
                        .append(" ,mInterfaceCode :").append(this.interfaceCode)
                        .append(" ,mStrategyCode :").append(this.strategyCode)
                        .append(" ,mRespType:").append(this.respType)
                        .append(" ,mValidPeriod :").append(this.validPeriod)
                        .append(" ,mCoverCode :").append(this.coverCode)
                        .append(" ,mDetailImgUrl :").append(this.detailImgUrl)
                        .append(" ,mDetailLinkType :").append(this.detailLinkType)
                        .append(" ,mDetailLinkVipProduct :").append(this.detailLinkVipProduct)
                        .append(" ,mDetailLinkAutoRenew :").append(this.detailLinkAutoRenew)
                        .append(" ,mDetailLinkUrl :").append(this.detailLinkUrl)
                        .append(" ,mDetailLinkVipType :").append(this.detailLinkVipType)
                        .append(" ,fv :").append(this.forecastValue)
                        .append(" ,fc :").append(this.forecastCode)
                        .append(" ,forPresale :").append(this.forPresale)
                        .toString();
    }
}
