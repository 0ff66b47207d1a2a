/*
 * Fills the page's "tvLiveRecord" card with the viewer's recently watched live channels and pushes
 * that card back to the listener. loadCards finds the first card whose source is "tvLiveRecord".
 * buildAlwaysWatchChannelCard2 then walks the card's items in order and pairs each with the next
 * non-null channel from the live-history cache. The per-item helpers set the item type, a title
 * cute show and a route action. The card is changed in place, so the dispatched message carries
 * the same object the page already holds.
 */
package com.norlelor.video.lib.share.uikit2.loader.job;

import com.norlelor.uikit.model.Action;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.BusinessIfManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AlwaysWatchChannelJob extends BaseDataJob {

    public AlwaysWatchChannelJob(UikitLoader loader, UikitLoaderSetting settings) {
        super(loader, settings);
    }

    /**
     * Each call passes a fresh map to addCuteShow, with id "ID_TITLE" and the given text, which
     * here is always the channel name.
     */
    private void addTitleCuteShow(ItemInfoModel itemModel, String s) {
        HashMap hashMap = new HashMap();
        hashMap.put("id", "ID_TITLE");
        hashMap.put("text", s);
        itemModel.addCuteShow(hashMap);
    }

    /**
     * Edits the given card in place and returns it, or returns null when the card is null.
     * subStrCount is one cursor into the history list shared by all items, so channels are handed
     * out in history order and none is used twice. With history [A, null, B] and three items, the
     * first item gets A, the second skips the null and gets B, and the third finds the list
     * exhausted and ends the loop, leaving it unchanged.
     */
    private CardInfoModel buildAlwaysWatchChannelCard2(CardInfoModel cardInfoModel) {
        if (cardInfoModel == null) {
            LogUtils.e("UikitDataLoader-awcCardJob",
                    "buildAlwaysWatchChannelCard cardInfoModel is null!");
            return null;
        }
        List historyChannels = BusinessIfManager.getLiveHistoryCache().getChannelList();
        LogUtils.i("UikitDataLoader-awcCardJob",
                "tvLiveRecord historyChannels list size  ==  ", Integer.valueOf(historyChannels.size()));
        int count = ListUtils.getCount(historyChannels);
        int subStrCount = 0;
        if (ListUtils.isEmpty(cardInfoModel.getBody().getItems())) {
            LogUtils.i("UikitDataLoader-awcCardJob", "tvLiveRecord cardInfoModel Items size == null ");
        } else {
            for (ItemInfoModel itemModel : cardInfoModel.getBody().getItems()) {
                if (!(itemModel == null)) {
                    // Take the next non-null channel for this item
                    LiveChannelModel liveChannel = null;
                    // Skips null entries; if the list runs out before a non-null channel is found,
                    // liveChannel is null here.
                    while (subStrCount < count) {
                        int next = subStrCount + 1;
                        liveChannel = (LiveChannelModel) historyChannels.get(subStrCount);
                        if (liveChannel != null) {
                            subStrCount = next;
                            break;
                        }
                        subStrCount = next;
                    }
                    // Once no channel is left, this item and any later ones keep whatever the card
                    // data gave them.
                    if (liveChannel == null) {
                        break;
                    }
                    // A channel without a number gets the playback route; one with a number gets
                    // the live player route carrying id, name and number.
                    if (StringUtils.isEmpty(liveChannel.getNumber())) {
                        setPlaybackItem(itemModel, liveChannel);
                    } else {
                        setLiveChannelItem(itemModel, liveChannel);
                    }
                    LogUtils.i("UikitDataLoader-awcCardJob",
                            "buildAlwaysWatchChannelCard() itemInfoModel：", itemModel.toString());
                }
            }
        }
        return cardInfoModel;
    }

    /**
     * Both item setters give type 201 and the channel-name title; they differ only in which action
     * they attach.
     */
    private void setLiveChannelItem(ItemInfoModel itemModel, LiveChannelModel liveChannelModel) {
        if (!(liveChannelModel == null || itemModel == null)) {
            setLiveChannelType(itemModel, liveChannelModel.getName());
            itemModel.setAction(buildLivePlayerAction(liveChannelModel));
        }
    }

    private void setLiveChannelType(ItemInfoModel itemModel, String s) {
        if (itemModel == null) {
            return;
        }
        itemModel.setType(201);
        addTitleCuteShow(itemModel, s);
    }

    private void setPlaybackItem(ItemInfoModel itemModel, LiveChannelModel liveChannelModel) {
        if (!(liveChannelModel == null || itemModel == null)) {
            setLiveChannelType(itemModel, liveChannelModel.getName());
            itemModel.setAction(buildPlaybackAction(liveChannelModel));
        }
    }

    /**
     * Builds a route action to /opr/live/player whose query carries channelID, channelName and
     * channelNumber; it returns null for a null channel.
     */
    private Action buildLivePlayerAction(LiveChannelModel liveChannelModel) {
        if (liveChannelModel == null) {
            return null;
        }
        Action action = new Action();
        action.scheme = "route";
        action.host = "gala";
        action.path = "/opr/live/player";
        action.type = 1;
        HashMap hashMap = new HashMap();
        hashMap.put("channelID", liveChannelModel.getId());
        hashMap.put("channelName", liveChannelModel.getName());
        hashMap.put("channelNumber", liveChannelModel.getNumber());
        action.query = hashMap;
        return action;
    }

    /**
     * Unlike the live-player action, this playback route carries no query, so the action holds
     * nothing that identifies the channel.
     */
    private Action buildPlaybackAction(LiveChannelModel liveChannelModel) {
        if (liveChannelModel == null) {
            return null;
        }
        Action action = new Action();
        action.scheme = "route";
        action.host = "gala";
        action.path = "/opr/live/Playback_EPG";
        action.type = 1;
        return action;
    }

    /**
     * Only the first card whose source is "tvLiveRecord" is filled and dispatched, as a type 34
     * update with the request's page version and the incoming page index. Any later card with that
     * source is left untouched, and if none matches nothing is dispatched.
     */
    @Override
    public void loadCards(int requestType, int fetchType, CardUpdateMessage param, PageInfoListener callback) {
        LogUtils.d("UikitDataLoader-awcCardJob", "active()");
        PageInfoModel pageInfo = param.pageInfoModel;
        if (pageInfo == null) {
            LogUtils.e("UikitDataLoader-awcCardJob", "active(), event.pageInfoModel is null!");
            return;
        }
        List<CardInfoModel> cards = pageInfo.getCards();
        if (cards != null && cards.size() > 0) {
            Iterator it = cards.iterator();
            while (it.hasNext()) {
                CardInfoModel cardInfoModel = (CardInfoModel) it.next();
                if (cardInfoModel.getSource() != null && cardInfoModel.getSource().equals("tvLiveRecord")) {
                    buildAlwaysWatchChannelCard2(cardInfoModel);
                    CardUpdateMessage cardUpdateMessage = new CardUpdateMessage(param);
                    cardUpdateMessage.type = 34;
                    cardUpdateMessage.pageVersion = this.request.getPageVersion();
                    cardUpdateMessage.card = cardInfoModel;
                    cardUpdateMessage.pageIndex = param.pageIndex;
                    dispatchResult(cardUpdateMessage, callback);
                    return;
                }
            }
        }
    }
}
