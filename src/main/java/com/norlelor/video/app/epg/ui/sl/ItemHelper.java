/*
 * Turns a card's source JSON into an ItemData, then into a VideoInfo that carries pingback data.
 * buildSLVideoCardData reads the first entry of the source's epg array into EPGData and takes the
 * play album and a related album from it and its longVideoEpg. It copies the recItemV2 pingback
 * into the card and page JSON, then merges in the source's recDataV2 pingback and selected
 * recAttributes fields. buildVideoInfo later wraps that ItemData's album. When the album has a
 * tvQid, it also builds the two pingback maps from the page JSON, the page's extra parameters, the
 * item list string and the request timing. All methods are static and keep no state.
 */
package com.norlelor.video.app.epg.ui.sl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.app.epg.home.component.item.ItemData;
import com.norlelor.video.app.epg.home.component.play.SLVideoPlayerHelper.VideoInfo;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshPingback;

public class ItemHelper {

    /**
     * Merges the source's recDataV2.pingback into the item's card JSON and copies event_id, area
     * and bucket from recAttributes into the page JSON, creating either object when it is absent.
     * The two blocks have separate try/catch, so a failure while reading recDataV2 still lets
     * recAttributes be read. Does nothing for a null item.
     */
    private static void fillBiPingbackFromSource(ItemData itemData, JSONObject sourceJSON) {
        if (itemData != null) {
            try {
                JSONObject recDataV2Object = sourceJSON.getJSONObject("recDataV2");
                if (recDataV2Object != null) {
                    JSONObject recDataV2Pingback = recDataV2Object.getJSONObject("pingback");
                    if (recDataV2Pingback != null) {
                        JSONObject recDataV2Obj = itemData.getCardJson();
                        if (recDataV2Obj == null) {
                            recDataV2Obj = new JSONObject();
                            itemData.setCardJson(recDataV2Obj);
                        }
                        // putAll overwrites keys already copied from recItemV2.pingback, so
                        // source-level values win on a clash.
                        recDataV2Obj.putAll(recDataV2Pingback);
                    }
                }
            } catch (Exception e) {
                LogUtils.e("SLVideoUtils", "parse sourceData's recDataV2 error", e);
            }

            try {
                JSONObject recAttrObject = sourceJSON.getJSONObject("recAttributes");
                if (recAttrObject != null) {
                    JSONObject recAttrObj = itemData.getPageJson();
                    if (recAttrObj == null) {
                        recAttrObj = new JSONObject();
                        itemData.setPageJson(recAttrObj);
                    }
                    // Missing or empty attributes become "", so all three keys are present after
                    // this block; for example, recAttributes {"area":"x"} gives event_id "", area
                    // "x" and bucket "".
                    recAttrObj.put("event_id", getStringOrEmpty(recAttrObject, "event_id"));
                    recAttrObj.put("area", getStringOrEmpty(recAttrObject, "area"));
                    recAttrObj.put("bucket", getStringOrEmpty(recAttrObject, "bucket"));
                }
            } catch (Exception e) {
                LogUtils.e("SLVideoUtils", "parse sourceData's recAttributes error", e);
            }
        }
    }

    /**
     * Builds the BI pingback map as a fresh copy of the page JSON with itemlist put last, so here
     * itemlist always comes from buildItemList even if the page JSON holds that key.
     */
    private static void applyBiPingback(ItemData itemData, VideoInfo videoInfo) {
        JSONObject recAttrObj = new JSONObject();

        JSONObject itemRecAttrs = itemData.getPageJson();
        if (itemRecAttrs != null) {
            recAttrObj.putAll(itemRecAttrs);
        }

        recAttrObj.put("itemlist", buildItemList(itemData));
        videoInfo.setBiPingbackInfo(recAttrObj);
    }

    /**
     * Holds the same fields as the BI map in applyBiPingback, but the page JSON is merged after
     * itemlist, so a page JSON "itemlist" key replaces the computed one. A null item gives
     * {"itemlist": ""}.
     */
    public static JSONObject buildBiPingbackObject(ItemData slCardData) {
        JSONObject pingbackObj = new JSONObject();
        pingbackObj.put("itemlist", buildItemList(slCardData));
        if (slCardData != null && slCardData.getPageJson() != null) {
            pingbackObj.putAll(slCardData.getPageJson());
        }
        return pingbackObj;
    }

    /**
     * Layers the pingback map in rising priority: the page's extra parameters, then the page JSON
     * overriding the same keys, then the computed itemlist and req_timing, which nothing earlier
     * can override. itemData must not be null.
     */
    private static void fillPingbackInfo(SLVideoPageInfo pageInfo, ItemData itemData, VideoInfo videoInfo) {
        JSONObject pingback = new JSONObject();
        if (pageInfo != null) {
            JSONObject extraParams = pageInfo.getExtraParamsObject();
            if (extraParams != null) {
                pingback.putAll(extraParams);
            }
        }

        JSONObject recAttrs = itemData.getPageJson();
        if (recAttrs != null) {
            pingback.putAll(recAttrs);
        }

        pingback.put("itemlist", buildItemList(itemData));

        pingback.put("req_timing", RefreshPingback.getRequestTiming());
        videoInfo.setPingbackInfo(pingback);
    }

    /**
     * Returns null when the card model is null, when it has no source data, or when parseCardData
     * finds no usable epg entry. The card id is set only on a built item.
     */
    public static ItemData buildSLVideoCardData(CardInfoModel cardInfo) {
        if (cardInfo == null) {
            LogUtils.w("SLVideoUtils", "buildSLVideoCardData warn: cardInfoModel is null");
            return null;
        }
        ItemData cardData = null;
        JSONObject sourceJSON = cardInfo.getSourceData();
        if (sourceJSON != null) {
            cardData = parseCardData(sourceJSON);
            // Must run after parseCardData, since it merges into the card and page JSON that
            // parseCardData has just set.
            fillBiPingbackFromSource(cardData, sourceJSON);
        } else {
            LogUtils.i("SLVideoUtils", "buildSLVideoCardData warn: SourceData is null");
        }

        if (cardData != null) {
            cardData.setCardId(cardInfo.getId());
        }
        return cardData;
    }

    /**
     * Treats a missing key and an empty string alike, returning "" for both; json itself must not
     * be null.
     */
    public static String getStringOrEmpty(JSONObject json, String key) {
        String value = json.getString(key);
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    private static Album parseAlbum(EPGData epgData) {
        if (epgData == null) {
            LogUtils.w("SLVideoUtils", "parseAlbum warn: epgData is null");
            return null;
        }
        return epgData.toAlbum();
    }

    /**
     * Uses only the first element of the epg array and ignores any further entries. Any exception
     * during parsing is logged and caught, and result is returned as it stands at that point.
     */
    private static ItemData parseCardData(JSONObject sourceJSON) {
        ItemData result = null;
        try {
            JSONArray epgArray = sourceJSON.getJSONArray("epg");
            if (epgArray != null && !epgArray.isEmpty()) {
                JSONObject epgObject = epgArray.getJSONObject(0);
                if (epgObject != null) {
                    // The descriptive strings are built only in debug, since
                    // buildChannelInfoString reads about twenty fields each time.
                    if (LogUtils.mIsDebug) {
                        LogUtils.d("SLVideoUtils", new Object[]{"shortVideoEpg=", buildChannelInfoString(epgObject)});
                        LogUtils.d("SLVideoUtils", new Object[]{"longVideoEpg=", buildChannelInfoString(epgObject.get("longVideoEpg"))});
                    }
                    EPGData shortEpgData = epgObject.toJavaObject(EPGData.class);
                    if (shortEpgData != null) {
                        result = new ItemData();
                        result.setEpgData(shortEpgData);
                        // The nested longVideoEpg serves both as channel data and as the source of
                        // the related album. When it is null, parseAlbum logs a warning and the
                        // related album is null.
                        result.setChannelData(shortEpgData.longVideoEpg);

                        result.setAlbum(parseAlbum(shortEpgData));

                        result.setRelatedAlbum(parseAlbum(shortEpgData.longVideoEpg));

                        // parseRecItemPingback is called twice so that the card JSON and page JSON
                        // get separate objects. A later putAll into the card JSON therefore leaves
                        // the page JSON unchanged.
                        result.setCardJson(parseRecItemPingback(shortEpgData));
                        result.setPageJson(parseRecItemPingback(shortEpgData));
                    } else {
                        LogUtils.i("SLVideoUtils", "parse sourceData's epg warn: shortEpgData is null");
                    }
                } else {
                    LogUtils.i("SLVideoUtils", "parse sourceData's epg warn: epgObject is null");
                }
            } else {
                LogUtils.i("SLVideoUtils", "parse sourceData's epg warn: epgArray is null or empty");
            }
        } catch (Exception e) {
            LogUtils.e("SLVideoUtils", "parse sourceData's epg error", e);
        }
        return result;
    }

    /**
     * Returns a new top-level copy of recItemV2.pingback, or null when recItemV2 or its pingback
     * is absent or reading it throws.
     */
    private static JSONObject parseRecItemPingback(EPGData epgData) {
        JSONObject recItemV2 = epgData.recItemV2;
        if (recItemV2 != null) {
            try {
                JSONObject v2Pingback = recItemV2.getJSONObject("pingback");
                if (v2Pingback != null) {
                    JSONObject shortRecItemV2Obj = new JSONObject();
                    shortRecItemV2Obj.putAll(v2Pingback);
                    return shortRecItemV2Obj;
                }
            } catch (Exception e) {
                LogUtils.e("SLVideoUtils", "parse sourceData's recItemV2 error", e);
            }
        }
        return null;
    }

    /**
     * Joins the album qid and the related album qid with a comma, using "" for either one that is
     * null. For example, "111" and null give "111,", while a null item gives "" with no comma.
     */
    public static String buildItemList(ItemData cardData) {
        StringBuilder itemList = new StringBuilder();
        if (cardData != null) {
            String tvId = "";
            if (cardData.getAlbumQid() != null) {
                tvId = cardData.getAlbumQid();
            }
            String qpId = "";
            if (cardData.getRelatedAlbumQid() != null) {
                qpId = cardData.getRelatedAlbumQid();
            }
            itemList.append(tvId).append(",").append(qpId);
        }
        return itemList.toString();
    }

    /**
     * Returns a space-separated key=value dump of selected fields for debug logs. Anything that is
     * not a JSONObject, including null, gives "", and missing keys print as null.
     */
    private static Object buildChannelInfoString(Object rawObject) {
        StringBuilder channelInfo = new StringBuilder();
        if (rawObject != null && rawObject instanceof JSONObject){
            JSONObject epgObject = (JSONObject)rawObject;

            channelInfo.append("chnId=").append(epgObject.get("chnId")).append(" ");
            channelInfo.append("albumName=").append(epgObject.get("albumName")).append(" ");
            channelInfo.append("albumId=").append(epgObject.get("albumId")).append(" ");
            channelInfo.append("focus=").append(epgObject.get("focus")).append(" ");
            channelInfo.append("albumPic=").append(epgObject.get("albumPic")).append(" ");
            channelInfo.append("initIssueTime=").append(epgObject.get("initIssueTime")).append(" ");
            channelInfo.append("posterPic=").append(epgObject.get("posterPic")).append(" ");
            channelInfo.append("score=").append(epgObject.get("score")).append(" ");
            channelInfo.append("len=").append(epgObject.get("len")).append(" ");
            channelInfo.append("qipuId=").append(epgObject.get("qipuId")).append(" ");
            channelInfo.append("tag=").append(epgObject.get("tag")).append(" ");
            channelInfo.append("contentType=").append(epgObject.get("contentType")).append(" ");
            channelInfo.append("positiveId=").append(epgObject.get("positiveId")).append(" ");
            channelInfo.append("publishTime=").append(epgObject.get("publishTime")).append(" ");
            channelInfo.append("chnName=").append(epgObject.get("chnName")).append(" ");
            channelInfo.append("name=").append(epgObject.get("name")).append(" ");
            channelInfo.append("shortName=").append(epgObject.get("shortName")).append(" ");
            channelInfo.append("vipType=").append(epgObject.get("vipType")).append(" ");
            channelInfo.append("defaultEpi=").append(epgObject.get("defaultEpi")).append(" ");
            channelInfo.append("recItemV2=").append(epgObject.get("recItemV2"));
        }
        return channelInfo.toString();
    }

    /**
     * Returns null if the item or its album is missing. When the album's tvQid is null or empty,
     * the VideoInfo is still returned but has no pingback or BI pingback set.
     */
    public static VideoInfo buildVideoInfo(ItemData cardData, SLVideoPageInfo slVideoPageInfo) {
        if (cardData != null) {
            Album playAlbum = cardData.getAlbum();
            if (playAlbum != null) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setCardId(cardData.getCardId());
                videoInfo.setAlbum(playAlbum);

                if (!TextUtils.isEmpty(playAlbum.tvQid)) {
                    // Only fillPingbackInfo reads the page's extra parameters and adds req_timing;
                    // applyBiPingback builds from the item alone.
                    fillPingbackInfo(slVideoPageInfo, cardData, videoInfo);
                    applyBiPingback(cardData, videoInfo);
                }

                return videoInfo;
            }
        }
        return null;
    }
}
