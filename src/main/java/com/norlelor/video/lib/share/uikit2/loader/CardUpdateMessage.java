package com.norlelor.video.lib.share.uikit2.loader;

import com.norlelor.uikit.model.Advertisement;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;

import java.util.List;

/**
 * One loader event: what the page loader asks its jobs to do (eventType) and what it hands its
 * UikitEventListener back (type, page and card data). Set field by field by its senders.
 */
public class CardUpdateMessage {
    public int eventType;
    public int type;
    public int messageType;
    public int subType;
    public int action;
    public int dataFrom;
    public int loadType;
    public int engineId;
    public int uikitEngineId;
    public int pageVersion;
    public int tabIndex;
    public String pageId;
    public Object pageIdObject;
    public String reqPageId;
    public int pageIndex;
    public int pageNo;
    public int cardId;
    public int cardNo;
    public int startPos;
    public int index;
    public String cardRelationId;
    public String sourceId;
    public Object source;
    public String resourceGroupId;
    public String adId;
    public String adLocation;
    public List<Advertisement> adList;
    public String animMode;
    public boolean animate;
    public String background;
    public String backgroundExtra;
    public String flipDownImage;
    public boolean disappear;
    public boolean disappearBackgroundScrolling;
    public String errorMsg;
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
    public CardInfoModel cardInfo;
    public CardInfoModel cardInfoModel;
    public CardInfoModel cardModel;
    public CardInfoModel model;
    public CardInfoModel items;
    public PageInfoModel pageInfo;
    public PageInfoModel pageInfoModel;
    public PageInfoModel pageModel;
    public PageInfoModel data;

    public CardUpdateMessage() {
    }

    /** A copy of another message, to be changed and sent on without touching the original. */
    public CardUpdateMessage(CardUpdateMessage other) {
        this.eventType = other.eventType;
        this.type = other.type;
        this.messageType = other.messageType;
        this.subType = other.subType;
        this.action = other.action;
        this.dataFrom = other.dataFrom;
        this.loadType = other.loadType;
        this.engineId = other.engineId;
        this.uikitEngineId = other.uikitEngineId;
        this.pageVersion = other.pageVersion;
        this.tabIndex = other.tabIndex;
        this.pageId = other.pageId;
        this.pageIdObject = other.pageIdObject;
        this.reqPageId = other.reqPageId;
        this.pageIndex = other.pageIndex;
        this.pageNo = other.pageNo;
        this.cardId = other.cardId;
        this.cardNo = other.cardNo;
        this.startPos = other.startPos;
        this.index = other.index;
        this.cardRelationId = other.cardRelationId;
        this.sourceId = other.sourceId;
        this.source = other.source;
        this.resourceGroupId = other.resourceGroupId;
        this.adId = other.adId;
        this.adLocation = other.adLocation;
        this.adList = other.adList;
        this.animMode = other.animMode;
        this.animate = other.animate;
        this.background = other.background;
        this.backgroundExtra = other.backgroundExtra;
        this.flipDownImage = other.flipDownImage;
        this.disappear = other.disappear;
        this.disappearBackgroundScrolling = other.disappearBackgroundScrolling;
        this.errorMsg = other.errorMsg;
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
        this.cardInfo = other.cardInfo;
        this.cardInfoModel = other.cardInfoModel;
        this.cardModel = other.cardModel;
        this.model = other.model;
        this.items = other.items;
        this.pageInfo = other.pageInfo;
        this.pageInfoModel = other.pageInfoModel;
        this.pageModel = other.pageModel;
        this.data = other.data;
    }

    @Override
    public String toString() {
        return "CardUpdateMessage{eventType=" + eventType + ", type=" + type + ", pageId=" + pageId
                + ", pageIndex=" + pageIndex + ", pageNo=" + pageNo + ", cardId=" + cardId
                + ", startPos=" + startPos + ", pageVersion=" + pageVersion + ", engineId=" + engineId + "}";
    }
}
