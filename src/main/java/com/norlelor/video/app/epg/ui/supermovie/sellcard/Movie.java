/*
 * Holds one movie for the sell card. It combines the list-level EPG entry given at construction
 * with detail data and purchase info attached later. Each text getter reads the list entry, the
 * detail or both in a fixed order. Price and expiry getters read the purchase info and return 0 or
 * null when it or a section is missing. getState derives the sale stage from the purchase info.
 */
package com.norlelor.video.app.epg.ui.supermovie.sellcard;

import android.text.TextUtils;
import android.util.Log;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.share.detail.data.response.CloudContentBuyInfo;

public class Movie {
    private final int index;
    private final EPGData epg;
    /**
     * Null until setDetailEpg. While null, getPageId returns "", the detail-only getters return
     * null, and BuyInfoRequest.canRequestBuyInfo is false.
     */
    private EPGData detailEpg;

    /**
     * While null, getState reports None and every price getter returns 0.
     */
    private CloudContentBuyInfo.CloudContentBuyInfoData buyInfo;

    public Movie(int index, EPGData epg) {
        this.index = index;
        this.epg = epg;
    }

    public String getTag() {
        return detailEpg == null ? null : detailEpg.tag;
    }
    /**
     * Non-positive lengths count as unknown: len 0 gives null, and len 5400 gives "5400".
     */
    public String getLength() {
        if (detailEpg == null) {
            return null;
        }
        return detailEpg.len > 0 ? String.valueOf(detailEpg.len) : null;
    }

    /**
     * Sale stages. The PreSale values come from the presale section and the OnSale values from the
     * on-sale section; None means the buy info or both sections are missing.
     */
    public enum State {

        None,

        PreSaleCantBuy,

        PreSaleNotBuy,

        PreSaleHasBuy,

        /**
         * 可在线购买
         */
        OnSaleNotBuy,

        /**
         * 已购买
         */
        OnSaleHasBuy;

    }

    public boolean hasBuyInfo() {
        return buyInfo != null;
    }

    public boolean hasDetail() {
        return detailEpg != null;
    }

    /**
     * Always true, so BuyInfoRequest.canRequestBuyInfo depends only on hasDetail.
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * The presale stages and None all count as not on sale.
     */
    public boolean isOnSale() {
        return getState() == State.OnSaleHasBuy || getState() == State.OnSaleNotBuy;
    }

    public boolean hasSubscribers() {
        return getSubscribeCount() > 0;
    }

    public void setDetailEpg(EPGData detailEpg) {
        this.detailEpg = detailEpg;
    }

    public void setBuyInfo(CloudContentBuyInfo.CloudContentBuyInfoData buyInfo) {
        this.buyInfo = buyInfo;
    }

    public EPGData getDetailEpg() {
        return detailEpg;
    }

    public CloudContentBuyInfo.CloudContentBuyInfoData getBuyInfo() {
        return buyInfo;
    }

    /**
     * Order: the list entry's resource description if non-empty, then the detail description even
     * if empty, then the list description.
     */
    public String getDescription() {
        if (!TextUtils.isEmpty(epg.resDesc)) {
            return epg.resDesc;
        }
        if (hasDetail()) {
            return detailEpg.desc;
        }
        return epg.desc;
    }

    public EPGData getEpg() {
        return epg;
    }

    public long getChannelId() {
        return epg.chnId;
    }

    public long getQipuId() {
        return epg.qipuId;
    }

    /**
     * Uses the detail entry's id, not the list entry's getQipuId; returns "" when no detail is
     * attached.
     */
    public String getPageId() {
        if (detailEpg == null) {
            return "";
        }
        try {
            return String.valueOf(detailEpg.qipuId);
        } catch (Exception e) {
            Log.e(tag1, "getMoviePageId: ", e);
        }
        return "";
    }
    public String getHot() {
        return detailEpg == null ? null : detailEpg.hot;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        if (hasDetail()) {
            return detailEpg.name;
        }
        return epg.name;
    }

    public String getTvscPage() {
        if (epg.kvPairs == null) {
            return null;
        }
        return epg.kvPairs.tvsc_page;
    }

    /**
     * A missing buy info or on-sale section throws, and the exception is caught, so 0 means "no
     * price". The other price getters work the same way, and the string getters return null
     * instead.
     */
    public int getCostPrice2() {
        try {
            // 原价
            return buyInfo.getVodStructureRes().getCostPrice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getExpire2() {
        try {
            // 产品包过期时间
            return buyInfo.getVodStructureRes().getExpire();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public int getPrice2() {
        try {
            return buyInfo.getVodStructureRes().getPrice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getVipPrice2() {
        try {
            return buyInfo.getVodStructureRes().getVipPrice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getTvscUpTime() {
        if (epg.kvPairs == null) {
            return null;
        }
        return epg.kvPairs.tvsc_up_time;
    }

    /**
     * A non-empty resource picture is returned unchanged. Otherwise the album picture, taken from
     * the detail if present, is converted to its 1248x702 size through PicSizeUtils.
     */
    public String getPosterUrl() {

        if (!TextUtils.isEmpty(epg.resPic)) {
            return epg.resPic;
        }
        if (hasDetail()) {
            return PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._1248_702, detailEpg.albumPic);
        }
        return PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._1248_702, epg.albumPic);
    }

    public int getPresaleCostPrice() {
        try {
            return buyInfo.getVodProduct4PresellStructureRes().getCostPrice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 预售过期时间
     */
    public String getPresaleExpire() {
        try {
            return buyInfo.getVodProduct4PresellStructureRes().getExpire();
        } catch (Exception e) {
            Log.e(tag1, "getPreSaleExpire: ", e);
        }
        return null;
    }

    public int getPresalePrice() {
        try {
            return buyInfo.getVodProduct4PresellStructureRes().getPrice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getPresaleVipPrice() {
        try {
            return buyInfo.getVodProduct4PresellStructureRes().getVipPrice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    // 预售到期时间
    public String getPresaleDeadline() {
        try {
            return buyInfo.getVodProduct4PresellStructureRes().getPresellDeadline();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getPublishTime() {
        if (detailEpg == null) {
            return null;
        }
        return detailEpg.publishTime;
    }

    public String getScore() {
        return detailEpg == null ? null : detailEpg.score;
    }

    /**
     * The presale section takes priority. If it is present with presale unsupported, the result is
     * PreSaleCantBuy whatever the subscription. If it is supported and subscribed, the result is
     * PreSaleHasBuy. The on-sale section is read only when the presale section is null.
     */
    public State getState() {
        if (buyInfo == null) {
            return State.None;
        }
        CloudContentBuyInfo.VodProduct4PresellStructureRes presellRes = buyInfo.getVodProduct4PresellStructureRes();
        if (presellRes != null) {
            if (!presellRes.getSupportPreSale()) {// 是否支持预售
                return State.PreSaleCantBuy;
            }
            return presellRes.getHasSubscribe() ? State.PreSaleHasBuy : State.PreSaleNotBuy; // 是否已预售(是否预约过)
        }

        CloudContentBuyInfo.VodStructureRes onSaleRes = buyInfo.getVodStructureRes();
        if (onSaleRes != null) {
            return onSaleRes.getHasSubscribe() ? State.OnSaleHasBuy : State.OnSaleNotBuy;
        }
        return State.None;
    }

    /**
     * Read from the list entry, not the detail; hasSubscribers is true only for counts above 0.
     */
    public int getSubscribeCount() {
        return epg.subscribeCnt;
    }



    private static final String tag1 = "superMovie/Movie";
}
