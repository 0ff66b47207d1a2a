/*
 * Public-field record for one recommended item, filled and read directly by callers with no
 * validation; itemType starts as NONE and needShowPingback starts true, so a fresh instance
 * reports no type and asks for pingback.
 */
package com.norlelor.video.lib.share.uikit2.data.data.Model;

import com.norlelor.tvapi.tv2.model.Album;

public class IpRecommendData {

    public String recId;
    public String sourceFrom;
    public String type;
    public String qipuId;
    public String aid;
    public Type itemType = Type.NONE;
    public String itemPic;
    public String title;
    public String briefDescription;
    public String price;
    public String discountPrice;
    public String recItem;
    public float scale;
    public String bucket;
    public String recAttributes;
    public String ipRecommendInfo;
    public boolean needShowPingback = true;
    public int count;

    public String area;
    public String ip_id;
    public String event_id;

    public Album mDetailAlbum;

    /**
     * These lowercase strings sit apart from the Type enum; nothing in this class converts between
     * the two.
     */
    public static final String GAME = "game";
    public static final String CARTOON = "cartoon";
    public static final String SHOP = "shop";

    public enum Type {
        NONE,
        SHOP,
        GAME,
        CARTOON
    }

    @Override
    public String toString() {
        // Prints only a subset of fields, leaving out aid, recItem, bucket and the ip fields, and
        // the result ends with a trailing ", ".
        return "recId = " + recId + ", sourceFrom = " + sourceFrom
                + ", type = " + type + ", qipuId = " + qipuId
                + ", itemType = " + itemType + ", itemPic = " + itemPic
                + ", title = " + title + ", briefDescription = " + briefDescription
                + ", price = " + price + ", discountPrice = " + discountPrice
                + ", scale = " + scale + ", ";
    }
}
