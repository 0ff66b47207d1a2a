/*
 * Classifies EPG resources into item types and picks out their link, description and promotion
 * images. getItemType maps most resource types directly. DIY resources go through their kvPairs in
 * a fixed order: a TV tag first, then a function name, then a page link or picture through
 * getLinkUrl. The other methods take the first non-empty field in a fixed order or read kvPairs,
 * giving null or "" when data is missing.
 */
package com.norlelor.video.lib.share.helper;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.tv3.result.model.EPGData.KvPairs;
import com.norlelor.tvapi.tv3.result.model.EPGData.ResourceType;
import com.norlelor.tvapi.vrs.model.TVTags;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemDataType;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.CollectionUtils;

public class EPGDataHelper {

    /**
     * Returns NONE for null input and for any resource type not handled below, and never returns
     * null.
     */
    public static ItemDataType getItemType(EPGData epgData) {
        if (epgData == null) {
            return ItemDataType.NONE;
        }

        ResourceType type = epgData.getType();
        if (type == ResourceType.DIY) {
            KvPairs kv = epgData.kvPairs;
            // Order matters here: a non-empty tvtag decides the result alone, so a DIY item with
            // both a tvtag and a link is never H5.
            if (kv != null) {
                if (!CollectionUtils.isEmpty(kv.tvtag)) {
                    // TVTag Data, tvTag.tags != null 判断有效标签
                    // tvTag.channelId != 0 时也视为有效
                    TVTags tvTag = epgData.getTVTag();
                    // A tag counts as valid if it has a tags value or a non-zero channelId; an
                    // invalid one yields NONE without trying the link.
                    if (tvTag != null && (tvTag.tags != null || tvTag.channelId != 0)) {
                        // 全部标签特殊判断
                        if (kv.isFirst == 1) {
                            return ItemDataType.TV_TAG_ALL;
                        } else {
                            return ItemDataType.TV_TAG;
                        }
                    }
                    return ItemDataType.NONE;
                } else if (!CollectionUtils.isEmpty(kv.tvfunction)) {
                    // Trimmed and compared ignoring case, so surrounding spaces or letter case in
                    // the server value do not change the match.
                    String fun = kv.tvfunction.trim();
                    if (fun.equalsIgnoreCase(ItemDataType.SEARCH.getValue())) {
                        return ItemDataType.SEARCH;
                    } else if (fun.equalsIgnoreCase(ItemDataType.LOGIN.getValue())) {
                        return ItemDataType.LOGIN;
                    } else if (fun.equalsIgnoreCase(ItemDataType.TAB_MANAGE.getValue())) {
                        return ItemDataType.TAB_MANAGE;
                    } else if (fun.equalsIgnoreCase(ItemDataType.RECORD.getValue())) {
                        // Outside the home version these map to their own types; in the home
                        // version they give NONE at once rather than falling through to the link
                        // check.
                        if (!Project.getInstance().getBuild().isHomeVersion()) {
                            return ItemDataType.RECORD;
                        }
                        return ItemDataType.NONE;
                    } else if (fun.equalsIgnoreCase(ItemDataType.SEARCH_RECORD.getValue())) {
                        if (!Project.getInstance().getBuild().isHomeVersion()) {
                            return ItemDataType.SEARCH_RECORD;
                        }
                        return ItemDataType.NONE;
                    } else if (fun.equalsIgnoreCase(ItemDataType.APP.getValue())) {
                        return ItemDataType.APP;
                    } else if (fun.equalsIgnoreCase(ItemDataType.SETTING.getValue())) {
                        return ItemDataType.SETTING;
                    } else if (fun.equalsIgnoreCase(ItemDataType.CHANNEL.getValue())) {
                        return ItemDataType.CHANNEL;
                    } else if (fun.equalsIgnoreCase(ItemDataType.CAROUSEL.getValue())) {
                        return ItemDataType.CAROUSEL;
                    } else if (fun.equalsIgnoreCase(ItemDataType.PLST_GROUP.getValue())) {
                        return ItemDataType.PLST_GROUP;
                    } else if (fun.equalsIgnoreCase(ItemDataType.RECOMMEND.getValue())) {
                        return ItemDataType.RECOMMEND;
                    } else if (fun.equalsIgnoreCase(ItemDataType.SUPER_ALBUM.getValue())) {
                        return ItemDataType.SUPER_ALBUM;
                    } else if (fun.equalsIgnoreCase(ItemDataType.STAR.getValue())) {
                        return ItemDataType.STAR;
                    } else if (fun.equalsIgnoreCase(ItemDataType.TRAILERS.getValue())) {
                        return ItemDataType.TRAILERS;
                    } else if (fun.equalsIgnoreCase(ItemDataType.RECOMMEND_APP.getValue())) {
                        return ItemDataType.RECOMMEND_APP;
                    } else if (fun.equalsIgnoreCase(ItemDataType.MSGCENTER.getValue())) {
                        return ItemDataType.MSGCENTER;
                    } else {
                        // An unknown function name is only logged; control leaves the chain, and
                        // the item can still become H5 if it carries a link.
                        LogUtils.d("EPGDataTool", "getItemType, kv.tvfunction : ", kv.tvfunction);
                    }
                }
            }
            // Reached for DIY items without a tvtag, with an unknown function, or with no kvPairs
            // at all; since getLinkUrl also accepts resPic, a DIY item with only a picture and no
            // pageUrl is classed H5.
            String link = getLinkUrl(epgData);
            if (!StringUtils.isEmpty(link)) {
                return ItemDataType.H5;
            }

            return ItemDataType.NONE;
        } else if (type == ResourceType.COLLECTION) {
            return ItemDataType.PLAY_LIST;
        } else if (type == ResourceType.LIVE) {
            return ItemDataType.LIVE;
        } else if (type == ResourceType.PERSON) {
            return ItemDataType.PERSON;
        } else if (type == ResourceType.ALBUM) {
            return ItemDataType.ALBUM;
        } else if (type == ResourceType.VIDEO) {
            return ItemDataType.VIDEO;
        } else if (type == ResourceType.LIVE_CHANNEL) {
            return ItemDataType.LIVE_CHANNEL;
        } else if (type == ResourceType.RESOURCE_GROUP) {
            return ItemDataType.RESOURCE_GROUP;
        }

        return ItemDataType.NONE;
    }

    /**
     * Prefers kvPairs.pageUrl, then resPic, and returns "" rather than null when neither is set or
     * the input is null.
     */
    public static String getLinkUrl(EPGData epgData) {
        if (epgData == null) {
            return "";
        }

        KvPairs kv = epgData.kvPairs;
        if (kv != null && !CollectionUtils.isEmpty(kv.pageUrl)) {
            return kv.pageUrl;
        }

        if (!CollectionUtils.isEmpty(epgData.resPic)) {
            return epgData.resPic;
        }

        return "";
    }

    /**
     * epgData must not be null; the fallback runs resDesc, then shortName, then name, and name is
     * returned as is, even when null or empty.
     */
    public static String getDescription(EPGData epgData) {
        if (!CollectionUtils.isEmpty(epgData.resDesc)) {
            return epgData.resDesc;
        } else if (!CollectionUtils.isEmpty(epgData.shortName)) {
            return epgData.shortName;
        }
        return epgData.name;
    }

    /** The left icon of a promotion resource: its tvIcon; null without kvPairs. */
    public static String getLeftImage(EPGData epgData) {
        // Also null-safe on the data itself; yields the same value as
        // PromotionResHelper.getTvIcon.
        return epgData == null || epgData.kvPairs == null ? null : epgData.kvPairs.tvIcon;
    }

    /** The right picture of a promotion resource: its extraImage; null without kvPairs. */
    public static String getRightImage(EPGData epgData) {
        return epgData == null || epgData.kvPairs == null ? null : epgData.kvPairs.extraImage;
    }
}
