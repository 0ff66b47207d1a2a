package com.norlelor.video.lib.share.uikit2.loader;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;

/**
 * One loader event: what the page loader asks its jobs to do and what it hands its
 * UikitEventListener back (type, page and card data), one field for each thing. Set field by field
 * by its senders. pageVersion is the id of the engine the event is meant for (the loader setting's
 * page version is its engine's id; UikitEventHandler passes on only its own engine's events).
 */
public class CardUpdateMessage {
    public int type;
    public int subType;
    public int action;
    public int dataFrom;
    public int loadType;
    public int pageVersion;
    public String pageId;
    public int pageIndex;
    public int cardId;
    public int cardNo;
    public int startPos;
    public String cardRelationId;
    public Object source;
    public String resourceGroupId;
    public String azt;
    public String adLocation;
    public String from;
    public boolean animate;
    public String background;
    public String backgroundExtra;
    public String flipDownImage;
    public boolean disappear;
    public boolean disappearBackgroundScrolling;
    public boolean forceLoad;
    public boolean forceUpdate;
    public boolean isFirstLoad;
    public boolean loaded;
    public boolean pageEnd;
    public boolean needsRefresh;
    public boolean reloadCards;
    public boolean onlineData;
    public Object payload;
    public CardInfoModel card;
    public PageInfoModel pageInfoModel;

    public CardUpdateMessage() {
    }

    /** A copy of another message, to be changed and sent on without touching the original. */
    public CardUpdateMessage(CardUpdateMessage other) {
        this.type = other.type;
        this.subType = other.subType;
        this.action = other.action;
        this.dataFrom = other.dataFrom;
        this.loadType = other.loadType;
        this.pageVersion = other.pageVersion;
        this.pageId = other.pageId;
        this.pageIndex = other.pageIndex;
        this.cardId = other.cardId;
        this.cardNo = other.cardNo;
        this.startPos = other.startPos;
        this.cardRelationId = other.cardRelationId;
        this.source = other.source;
        this.resourceGroupId = other.resourceGroupId;
        this.azt = other.azt;
        this.adLocation = other.adLocation;
        this.from = other.from;
        this.animate = other.animate;
        this.background = other.background;
        this.backgroundExtra = other.backgroundExtra;
        this.flipDownImage = other.flipDownImage;
        this.disappear = other.disappear;
        this.disappearBackgroundScrolling = other.disappearBackgroundScrolling;
        this.forceLoad = other.forceLoad;
        this.forceUpdate = other.forceUpdate;
        this.isFirstLoad = other.isFirstLoad;
        this.loaded = other.loaded;
        this.pageEnd = other.pageEnd;
        this.needsRefresh = other.needsRefresh;
        this.reloadCards = other.reloadCards;
        this.onlineData = other.onlineData;
        this.payload = other.payload;
        this.card = other.card;
        this.pageInfoModel = other.pageInfoModel;
    }

    @Override
    public String toString() {
        return "CardUpdateMessage{type=" + type + ", pageId=" + pageId + ", pageIndex=" + pageIndex
                + ", cardId=" + cardId + ", startPos=" + startPos + ", pageVersion=" + pageVersion + "}";
    }
}
