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

    @Override
    public String toString() {
        return "CardUpdateMessage{eventType=" + eventType + ", type=" + type + ", pageId=" + pageId
                + ", pageIndex=" + pageIndex + ", pageNo=" + pageNo + ", cardId=" + cardId
                + ", startPos=" + startPos + ", pageVersion=" + pageVersion + ", engineId=" + engineId + "}";
    }
}
