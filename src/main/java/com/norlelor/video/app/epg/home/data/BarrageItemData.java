/*
 * Carries one recommended item's ids, names, display title, reason, icon, raw JSON and parameter
 * maps, each filled in through a plain setter. Its only logic picks the title: applyEpgTitle turns
 * a long video's qipuId into a resource type through DataHelper and chooses among that video's
 * album, short and plain names by type. clone makes a shallow copy, so a copy shares the maps and
 * JSON objects with its source.
 */
package com.norlelor.video.app.epg.home.data;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.DataHelper;

import java.util.Map;

public class BarrageItemData implements Cloneable {
    private String qipuId;

    private String shortName;

    private String albumName;

    private String name;

    private String title;

    private int sourceType;

    private JSONObject rawData;
    /**
     * The parameter maps are stored by reference, and the getters return that same instance, so a
     * change made through a getter reaches every holder, including clones.
     */
    private Map<String, String> statParams;
    private Map<String, String> extraParams;
    private String videoId;
    private String recItemId;
    private JSONObject recAttributes;
    private int channelId;
    private String reason;
    private String icon;

    /**
     * Instantiates a new Barrage item data.
     */
    public BarrageItemData() {}

    private EPGData.ResourceType resolveResourceType(String qipuId) {
        EPGData.ResourceType resourceType;
        try {
            // Long.parseLong throws NumberFormatException for a null, empty or non-numeric id such
            // as 12a; the broad catch also takes any exception thrown by DataHelper.
            resourceType = DataHelper.getResourceType(Long.parseLong(qipuId));
        } catch (Exception e) {
            Log.e("ShortToLongLocalData", "getAlbumId: qipuId=" + qipuId, e);
            // Falling back to DEFAULT sends applyEpgTitle into its default branch instead of
            // failing.
            resourceType = EPGData.ResourceType.DEFAULT;
        }
        return resourceType;
    }

    @Override
    public BarrageItemData clone() {
        BarrageItemData barrageItemData = null;
        try {
            // Object.clone copies each field as it is: strings and ints by value, maps and JSON
            // objects by reference.
            barrageItemData = (BarrageItemData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Null comes back only if super.clone threw; because the class implements Cloneable,
        // Object.clone does not throw for it.
        return barrageItemData;
    }

    /**
     * Gets extra params.
     *
     * @return the extra params
     */
    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    /**
     * Gets source type.
     *
     * @return the source type
     */
    public int getSourceType() {
        return sourceType;
    }

    /**
     * Gets stat params.
     *
     * @return the stat params
     */
    public Map<String, String> getStatParams() {
        return statParams;
    }

    /**
     * Gets title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets qipu id.
     *
     * @return the qipu id
     */
    public String getQipuId() {
        return qipuId;
    }

    /**
     * Gets raw data.
     *
     * @return the raw data
     */
    public JSONObject getRawData() {
        return rawData;
    }

    public String getShortName() {
        return shortName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getName() {
        return name;
    }

    /**
     * Sets extra params.
     *
     * @param extraParams the extra params
     */
    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * Sets source type.
     *
     * @param sourceType the source type
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Sets stat params.
     *
     * @param statParams the stat params
     */
    public void setStatParams(Map<String, String> statParams) {
        this.statParams = statParams;
    }

    /**
     * Sets title from the long video's names and leaves it unchanged when longVideoEpg is null;
     * the names this item already holds are not consulted.
     */
    public void applyEpgTitle (ShortToLongData.LongVideoEpg longVideoEpg) {
        if (longVideoEpg == null) {
            return;
        }
        EPGData.ResourceType resourceType = resolveResourceType(longVideoEpg.qipuId);
        switch (resourceType) {
            // Videos try albumName, then shortName, then name, and each break stops at the first
            // non-empty one. If all three are empty or null, title keeps its old value; e.g.
            // albumName empty and shortName Ep 3 gives Ep 3.
            case VIDEO:
                if (!TextUtils.isEmpty(longVideoEpg.albumName)) {
                    this.title = longVideoEpg.albumName;
                    break;
                }
                if (!TextUtils.isEmpty(longVideoEpg.shortName)) {
                    this.title = longVideoEpg.shortName;
                    break;
                }
                if (!TextUtils.isEmpty(longVideoEpg.name)) {
                    this.title = longVideoEpg.name;
                }
                break;
            // Albums skip albumName: shortName comes first, then name, and if both are empty title
            // is left unchanged.
            case ALBUM:
                if (!TextUtils.isEmpty(longVideoEpg.shortName)) {
                    this.title = longVideoEpg.shortName;
                    break;
                }
                if (!TextUtils.isEmpty(longVideoEpg.name)) {
                    this.title = longVideoEpg.name;
                }
                break;
            default:
                // Any other type, including DEFAULT from an unparsable qipuId, copies shortName
                // without a check, so title can become empty or null here.
                this.title = longVideoEpg.shortName;
                break;
        }
    }

    /**
     * Sets qipu id.
     *
     * @param qipuId the qipu id
     */
    public void setQipuId(String qipuId) {
        this.qipuId = qipuId;
    }

    /**
     * Sets raw data.
     *
     * @param rawData the raw data
     */
    public void setRawData(JSONObject rawData) {
        this.rawData = rawData;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The long video's id (the recommendation's extension). */
    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getRecItemId() {
        return recItemId;
    }

    /** The recommendation's icon name (its extension's icon_name), shown beside the title. */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setRecItemId(String recItemId) {
        this.recItemId = recItemId;
    }

    public JSONObject getRecAttributes() {
        return recAttributes;
    }

    public void setRecAttributes(JSONObject recAttributes) {
        this.recAttributes = recAttributes;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /** The recommendation's reason that this barrage line shows. */
    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
