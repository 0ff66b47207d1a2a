/*
 * Turns the recommends array in a card's JSON source data into IpRecommendData items and sends
 * click and show pingbacks for them. parseIpRecommends fills each item with its type, title,
 * picture, prices, ids and BI attributes. It then stamps every entry in the list with the list
 * size, and that count later caps the mirror pingback block. buildPriceText renders an item's
 * already formatted prices as a styled span for display. Mirror pingbacks go through
 * postMirrorPingback, while the TV click pingback is built separately and posted to LongYuan.
 */
package com.norlelor.video.lib.share.utils;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.pingback.PingBackConfig;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.uikit2.data.data.Model.IpRecommendData;
import com.norlelor.video.lib.share.uikit2.data.data.Model.IpRecommendData.Type;
import com.sccngitv.rzd.R;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IpRecommendUtils {
    /**
     * Appends parsed items to the given list. It returns early without touching the list when the
     * dynamic config disables IP recommendations, or when the card has no source data or no
     * recommends array. With no dynamic model at all, the feature counts as supported.
     */
    public static void parseIpRecommends(CardInfoModel card, List<IpRecommendData> ipRecommendDataLists) {
        IDynamicResult dynamicQDataModel = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        boolean isSupportIpRecommend = true;
        if (dynamicQDataModel != null) {
            isSupportIpRecommend = dynamicQDataModel.isSupportIpRecommend();
            LogUtils.d("IpRecommendUtils", "isSupportIpRecommend from getDynamicQData is ", Boolean.valueOf(isSupportIpRecommend));
        }
        if (!isSupportIpRecommend) {
            LogUtils.w("IpRecommendUtils", "isSupportIpRecommend false, not show ip recommend card ");
            return;
        }
        if (ipRecommendDataLists == null) {
            ipRecommendDataLists = new ArrayList<>();
        }
        if (card != null) {
            if (card.getSourceData() == null) {
                return;
            }
            JSONObject sourceData = card.getSourceData();
            JSONArray recommends = sourceData.getJSONArray("recommends");
            if (recommends == null) {
                return;
            }
            // Each element is parsed inside its own try block, so a malformed entry is printed and
            // skipped while the rest are still added.
            for (int i = 0; i < recommends.size(); i++) {
                try {
                    IpRecommendData ipRecommendData = new IpRecommendData();
                    JSONObject ipRecommend = recommends.getJSONObject(i);
                    if (ipRecommend != null) {
                        if (!ipRecommend.isEmpty()) {
                            JSONObject epgData = ipRecommend.getJSONObject("epg");
                            if (epgData != null) {
                                if (!epgData.isEmpty()) {
                                    String type = epgData.getString("itemType");
                                    // Only the shop, game and cartoon types are kept. Any other
                                    // value, including a missing itemType, is logged and skipped.
                                    if ("shop".equals(type)) {
                                        ipRecommendData.itemType = Type.SHOP;
                                    } else if ("game".equals(type)) {
                                        ipRecommendData.itemType = Type.GAME;
                                    } else if ("cartoon".equals(type)) {
                                        ipRecommendData.itemType = Type.CARTOON;
                                    } else {
                                        Object[] objArr = new Object[3];
                                        objArr[0] = "unknown data type: ";
                                        objArr[1] = type;
                                        objArr[2] = ", do not show!";
                                        LogUtils.e("IpRecommendUtils", objArr);
                                        continue;
                                    }
                                    String title = epgData.getString("title");
                                    String subordinateTitle = epgData.getString("subordinateTitle");
                                    // Non-cartoon items with a null or empty title fall back to
                                    // subordinateTitle. Cartoon items keep the title exactly as
                                    // given.
                                    if (ipRecommendData.itemType != Type.CARTOON && (title == null || title.isEmpty())) {
                                        ipRecommendData.title = subordinateTitle;
                                    } else {
                                        ipRecommendData.title = title;
                                    }
                                    String pic = epgData.getString("itemPic");
                                    // Only a cartoon item that has a picture URL gets the size
                                    // suffix, so x/a.jpg becomes x/a_600_600.jpg.
                                    if (!(ipRecommendData.itemType != Type.CARTOON || pic == null || pic == null)) {
                                        pic = insertSuffixBeforeExtension(pic, "_600_600");
                                    }
                                    ipRecommendData.itemPic = pic;
                                    // Missing prices become "0", which buildPriceText treats as no
                                    // discount.
                                    String price = formatPrice(epgData.getBigInteger("price"));
                                    String discountPrice = formatPrice(epgData.getBigInteger("discountPrice"));
                                    ipRecommendData.price = price;
                                    ipRecommendData.discountPrice = discountPrice;
                                    ipRecommendData.qipuId = epgData.getString("qipuId");
                                    ipRecommendData.briefDescription = epgData.getString("briefDescription");
                                    // recItem keeps the raw JSON text of the whole element so it
                                    // can be re-parsed into ipRecommendInfo below.
                                    ipRecommendData.recItem = recommends.getString(i);
                                    ipRecommendData.ip_id = sourceData.getString("ip_id");
                                    ipRecommendData.scale = card.getBody().getStyle().getScale();
                                    ipRecommendData.mDetailAlbum = card.getMyTags().getTag("detailAlbum", Album.class);
                                    ipRecommendData.sourceFrom = ipRecommend.getString("source_from");
                                    ipRecommendData.recId = ipRecommend.getString("rec_id");
                                    ipRecommendData.type = ipRecommend.getString("type");
                                    Map<String, String> biPingbackMap = card.getBI_pingback();
                                    // recAttributes and the pingback fields are filled only when
                                    // the card carries a BI pingback map. The card id is stored as
                                    // aid.
                                    if (biPingbackMap != null) {
                                        ipRecommendData.area = biPingbackMap.get("area");
                                        ipRecommendData.bucket = biPingbackMap.get("bucket");
                                        ipRecommendData.event_id = biPingbackMap.get("event_id");
                                        ipRecommendData.aid = biPingbackMap.get("cardid");
                                        JSONObject attributes = new JSONObject();
                                        attributes.put("area", ipRecommendData.area);
                                        attributes.put("bucket", ipRecommendData.bucket);
                                        attributes.put("event_id", ipRecommendData.event_id);
                                        attributes.put("aid", ipRecommendData.aid);
                                        ipRecommendData.recAttributes = attributes.toString();
                                    }
                                    JSONObject ipRecommendInfo = new JSONObject();
                                    ipRecommendInfo.put("recItem", JSON.parse(ipRecommendData.recItem));
                                    ipRecommendInfo.put("recAttributes", JSON.parse(ipRecommendData.recAttributes));
                                    ipRecommendData.ipRecommendInfo = ipRecommendInfo.toString();
                                    ipRecommendDataLists.add(ipRecommendData);
                                    LogUtils.d("IpRecommendUtils", "ipRecommendData : ", ipRecommendData.toString());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The count is the full list size after parsing, including entries that were already
            // in the list before this call. It is written to each entry.
            int size = ipRecommendDataLists.size();
            for (int index = 0; index < size; index++) {
                ipRecommendDataLists.get(index).count = size;
            }
        }
    }

    /**
     * Maps the recommendation type string to a fixed f_sid code for the mirror pingback. Unknown
     * or null types give an empty string.
     */
    private static String getFSid(IpRecommendData ipRecommendData) {
        return "commodity".equals(ipRecommendData.type) ? "6000" : "commodity_book".equals(ipRecommendData.type) ? "6001" : "game".equals(ipRecommendData.type) ? "8005" : "comicbook".equals(ipRecommendData.type) ? "9008" : "";
    }

    /**
     * The price arrives in hundredths and is divided by 100. The pattern drops trailing zeros, so
     * 12990 gives "129.9" and 12900 gives "129". A null price yields "0".
     */
    private static String formatPrice(BigInteger priceValue) {
        if (priceValue == null) {
            return "0";
        }
        return new DecimalFormat("#####.##").format(priceValue.floatValue() / 100.0f);
    }

    /**
     * Builds text of the form label, yen sign, amount. If there is a real discount, it shows the
     * discount price followed by the struck-through original price; otherwise it shows only the
     * price. The hover state only swaps the highlight colour.
     */
    public static SpannableStringBuilder buildPriceText(IpRecommendData recommendData, boolean isHovered) {
        // Html.fromHtml produces the yen sign and the non-breaking space placed between each label
        // and its amount.
        String uFFE5 = String.valueOf(Html.fromHtml("&yen"));
        String uA0 = String.valueOf(Html.fromHtml("&#160"));
        String salePriceString = "促销价" + uA0 + uA0 + uFFE5;
        String priceString = uA0 + uA0 + uFFE5;
        String mPriceString = "价格" + uA0 + uA0 + uFFE5;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        ForegroundColorSpan foreSpan = new ForegroundColorSpan(Color.parseColor("#F37B2B"));
        if (isHovered) {
            foreSpan = new ForegroundColorSpan(Color.parseColor("#f8f8f8"));
        }
        AbsoluteSizeSpan spanABS = new AbsoluteSizeSpan(ResourceUtil.getDimen(R.dimen.dimen_33dp));
        StrikethroughSpan spanLine = new StrikethroughSpan();
        int start;
        // A null, zero or equal discount price counts as no discount.
        if (recommendData.discountPrice == null || recommendData.discountPrice.equals("0") || recommendData.discountPrice.equals(recommendData.price)) {
            builder.append(mPriceString).append(recommendData.price);
            // The colour span starts at the yen sign, which is the last character of the label.
            // The size span starts one character later so it covers only the amount. With the
            // 5-character label and a price of "129", colour spans 4..8 and size spans 5..8. Flag
            // 34 is SPAN_EXCLUSIVE_INCLUSIVE.
            start = mPriceString.length() - 1;
            int end = builder.length();
            builder.setSpan(foreSpan, start, end, 34);
            builder.setSpan(spanABS, start + 1, end, 34);
        } else {
            builder.append(salePriceString).append(recommendData.discountPrice).append(priceString).append(recommendData.price);
            start = salePriceString.length() - 1;
            // end2 marks the end of the discount amount. With a 6-character sale label and a
            // discount of "99", colour covers 5..8 and size covers 6..8.
            int end2 = salePriceString.length() + recommendData.discountPrice.length();
            builder.setSpan(foreSpan, start, end2, 34);
            builder.setSpan(spanABS, start + 1, end2, 34);
            // The strikethrough runs from the yen sign of the original price to the end of the
            // text. In the example above it starts at 6+2+3-1 = 10.
            if (recommendData.price != null) {
                builder.setSpan(spanLine, (salePriceString.length() + recommendData.discountPrice.length()) + priceString.length() - 1, builder.length(), 34);
            }
        }
        return builder;
    }

    /**
     * Every entry is prefixed with "&", so a non-empty result starts with "&" and an empty map
     * gives an empty string. The result is used only for debug logging.
     */
    private static String mapToQueryString(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        for (String key : map.keySet()) {
            builder.append("&");
            builder.append(key);
            builder.append("=");
            builder.append(map.get(key));
        }
        return builder.toString();
    }

    private static void logPingbackParams(String tag, Map<String, String> map) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("IpRecommendUtils", tag + " : " + mapToQueryString(map));
        }
    }

    /**
     * Sends a mirror pingback with event type t. Any exception is caught and logged, so a failed
     * pingback never reaches the caller. A null item sends nothing.
     */
    private static void postMirrorPingback(String t, String block, IpRecommendData recommendData, int index) {
        if (recommendData == null) {
            return;
        }
        try {
            Album detailAlbum = recommendData.mDetailAlbum;
            String bucket = recommendData.bucket;
            String eventId = recommendData.event_id;
            String qipuId = recommendData.qipuId;
            String aid = "";
            String chn;
            // Without a detail album, both aid and c1 are sent as empty strings.
            if (detailAlbum != null) {
                aid = detailAlbum.qpId;
                chn = String.valueOf(detailAlbum.chnId);
            } else {
                chn = "";
            }
            String seat = String.valueOf(index);
            String fSid = getFSid(recommendData);
            String ipId = recommendData.ip_id;
            // The qipu id is sent twice, once as adcrid and once as mcnt.
            String mcnt = recommendData.qipuId;
            PingBackParams params = new PingBackParams();
            params.add("t", t).add("aid", aid).add("c1", chn).add("r_bkt", bucket).add("r_eventid", eventId)
                    .add("adcrid", qipuId).add("rpage", "video_detail_tv").add("block", block).add("rseat", seat)
                    .add("f_sid", fSid).add("ip_summary", ipId).add("mcnt", mcnt);
            PingBack.getInstance().postPingBackToMirror(params.build());
            // The parameter map is built a second time here only for the debug log.
            logPingbackParams("postMirrorPingback", params.build());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("IpRecommendUtils", "postMirrorPingback, error = ", e.toString());
        }
    }

    /**
     * Inserts the suffix before the last dot anywhere in the string. Null, empty or dot-free input
     * is returned unchanged.
     */
    private static String insertSuffixBeforeExtension(String url, String suffix) {
        if (!(url == null || url.isEmpty())) {
            int index = url.lastIndexOf(".");
            if (index >= 0) {
                StringBuilder sb = new StringBuilder(url);
                sb.insert(index, suffix);
                return sb.toString();
            }
        }
        return url;
    }

    /**
     * A click uses event type 20 and a block ending in the item count capped at 6, so a count of 8
     * gives P:0200116-6.
     */
    public static void sendMirrorClickPingback(IpRecommendData recommendData, int index) {
        if (recommendData != null) {
            postMirrorPingback("20", "P:0200116-" + Math.min(recommendData.count, 6), recommendData, index);
        }
    }

    public static void sendMirrorItemShowPingback(IpRecommendData recommendData, int index) {
        if (recommendData != null) {
            // Show events also append the position, so a count of 3 at index 1 gives
            // P:0200116-3-1.
            String block = "P:0200116-" + Math.min(recommendData.count, 6) + "-" + index;
            LogUtils.d("IpRecommendUtils", "sendMirrorItemShowPingback, block = ", block);
            postMirrorPingback("21", block, recommendData, index);
        }
    }

    /**
     * Posts a click pingback to LongYuan. Both arguments must be non-null, or nothing is sent.
     */
    public static void sendTvClickPingback(IpRecommendData recommendData, CardInfoModel cardInfoModel, int index) {
        if (recommendData != null && cardInfoModel != null) {
            // The block uses the card name, or the card title when the name is empty.
            String block = "card_" + (StringUtils.isEmpty(cardInfoModel.getName()) ? cardInfoModel.getTitle() : cardInfoModel.getName());
            // rseat joins the position with the ordinal of the item type, so it depends on the
            // declaration order of Type.
            String seat = index + "_" + recommendData.itemType.ordinal();
            String rpage = "detail";
            String chn = "";
            String erpage = "";
            // c1 and r come from the detail album; without one they stay empty.
            if (recommendData.mDetailAlbum != null) {
                chn = String.valueOf(recommendData.mDetailAlbum.chnId);
                erpage = recommendData.mDetailAlbum.qpId;
            }
            Map<String, String> longyuanParam = new PingBackParams().add("t", "20").add("rpage", rpage).add("block", block).add("rseat", seat).add("c1", chn).add("r", erpage).add("ptype", PingBackConfig.getInstance().getPType()).build();
            PingBack.getInstance().postPingBackToLongYuan(longyuanParam);
            LogUtils.d("IpRecommendUtils", "sendTvClickPingback : block=", block, ", rseat=", seat);
        }
    }
}
