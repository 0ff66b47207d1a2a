package com.norlelor.tvapi.vrs.model;

import com.norlelor.tvapi.type.AlbumFrom;
import com.norlelor.tvapi.type.ResourceType;
import java.io.Serializable;
import java.util.List;

/**
 * An item of a VRS channel: an album, a video or a collection, with its display and pay fields.
 */
public class ChannelLabel implements Serializable {
    public String name = "";
    public String itemType = "";
    public String itemName = "";
    public String itemShortDisplayName = "";
    public String shortTitle = "";
    public String albumName = "";
    public String albumQipuId = "";
    public String tvQipuId = "";
    public String vid = "";
    public String sourceId = "";
    public int channelId;
    public String channelName = "";
    public String imageUrl = "";
    public String itemImageUrl = "";
    public String postImage = "";
    public String payMarkUrl = "";
    public int payMark;
    public int boss;
    public int purchaseType;
    public String vipType = "";
    public int contentType;
    public int interactType;
    public AlbumFrom albumFrom;
    public String drmTypes = "";
    public Video video;
    public ItemKvs itemKvs;
    public List<String> categoryNames;
    public int is1080P;
    public int isDubi;
    public int isD3;
    public int exclusive;
    public int isSeries;
    public String score = "";
    public int tvCount;
    public int latestOrder;
    public String issueTime = "";
    public String issueTimeStamp = "";
    public String duration = "";
    public String currentPeriod = "";
    public int order;

    /** The resource type named by itemType; VIDEO when it names none. */
    public ResourceType getType() {
        for (ResourceType type : ResourceType.values()) {
            if (type.name().equalsIgnoreCase(itemType)) {
                return type;
            }
        }
        return ResourceType.VIDEO;
    }
}
