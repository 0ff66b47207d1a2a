package com.norlelor.tvapi.tv2.model;

/**
 * All flags default to 0 and marks to "NONE_MARK", so an absent field reads as free content.
 */
public class VipInfo extends Model {
    private static final long serialVersionUID = 1L;

    /* video attribute */
    public int isVip = 0; //是否是VIP独享
    public int isTvod = 0; //是否是点映
    public int isCoupon = 0; //是否是V影票
    public int isPkg = 0; //是否是N选M
    
    /**
     * The ep-prefixed fields describe the episode, separate from the album-level ones above.
     */
    public int epIsVip = 0; //剧集是否是VIP独享
    public int epIsTvod = 0; //剧集是否是点映
    public int epIsCoupon = 0; //剧集是否是V影票
    public int epIsPkg = 0; //剧集是否是N选M
    
    /* payMark */
    
    /**
     * 视频的VIP标签，没有标签时为NONE_MARK
     */
    public String payMark = "NONE_MARK";
    
    /**
     * 视频剧集的VIP标签，没有标签时为NONE_MARK
     */
    public String epPayMark = "NONE_MARK";

    /**
     * 视频标签url
     */
    public String payMarkUrl = "";
    
    /**
     * 视频剧集标签url
     */
    public String epPayMarkUrl = "";
}
