/*
 * Loads a filtered CompositeResult into a voice search page and publishes it as one event.
 * loadData first passes the result through VoiceDataFilterTools. buildPageInfo then reads the
 * filter tools' page type and runs a fixed sequence of register steps for that type. Each step
 * registers card and item classes on the UIKitEngine builder under the type numbers that
 * VoiceCardBuildTools uses, then appends the built card to a fresh event. The finished event is
 * posted as a sticky value on ExtendDataBus. setUIKitEngine must be called before loadData,
 * because every register step and the event's engine id read uiKitEngine.
 */
package com.norlelor.video.app.opr.voice.card;

import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.app.opr.voice.item.VoiceChannelInfoItem;
import com.norlelor.video.app.opr.voice.item.VoiceChannelItem;
import com.norlelor.video.app.opr.voice.item.VoiceListItem;
import com.norlelor.video.app.opr.voice.item.VoiceStarItem;
import com.norlelor.video.app.opr.voice.item.VoiceTopTitleItem;
import com.norlelor.video.app.opr.voice.item.VoiceLiveItem;
import com.norlelor.video.app.opr.voice.live2.VoiceKeyCard;
import com.norlelor.video.app.opr.voice.live2.VoiceLiveCard;
import com.norlelor.video.app.opr.voice.model.VoiceSearchDataEvent;
import com.norlelor.video.app.opr.voice.model.VoiceSearchPageType;
import com.norlelor.video.app.opr.voice.view.VoiceChannelView;
import com.norlelor.video.app.opr.voice.view.VoiceLiveItemView;
import com.norlelor.video.app.opr.voice.view.VoicePlayBackItemView;
import com.norlelor.video.app.opr.voice.view.VoiceProgrameItemView;
import com.norlelor.video.app.opr.voice.view.VoiceStarItemView;
import com.norlelor.video.app.opr.voice.view.VoiceTopTitleItemView;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.ColumnGroupCard;
import com.norlelor.video.lib.share.card.PlainCard;
import com.norlelor.video.lib.share.uikit2.item.VipTabItem;
import com.norlelor.video.lib.share.uikit2.view.ButtomQiyiLogoItemView;
import com.norlelor.video.lib.share.voice.data.model.CompositeResult;

public class VoiceDataLoader {

    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance.
     */
    private static volatile VoiceDataLoader instance;
    private UIKitEngine uiKitEngine;

    VoiceCardBuildTools cardTools = new VoiceCardBuildTools();

    /**
     * Holds the filter state that the public getters and the page-type switch read, shared across
     * loadData calls on the singleton.
     */
    VoiceDataFilterTools dataFilterTools = new VoiceDataFilterTools();

    private VoiceDataLoader() {
    }

    /**
     * The two item types registered here (3002 and 3003) are the two side-by-side items that
     * buildLiveCard creates.
     */
    private void registerLiveCards(CompositeResult resultV2, VoiceSearchDataEvent searchResult) {
        uiKitEngine.getUIKitBuilder().registerSpecialCard(302, VoiceLiveCard.class);
        uiKitEngine.getUIKitBuilder().registerSpecialItem(3002, VoiceLiveItem.class, VoiceLiveItemView.class);
        uiKitEngine.getUIKitBuilder().registerSpecialItem(3003, VoiceChannelItem.class, VoiceChannelView.class);

        cardTools.buildLiveCard(searchResult,resultV2);
    }

    private void registerLogoCard(VoiceSearchDataEvent event) {
        uiKitEngine.getUIKitBuilder().registerSpecialCard(1011, PlainCard.class);
        uiKitEngine.getUIKitBuilder().registerSpecialItem(2027, VipTabItem.class, ButtomQiyiLogoItemView.class);

        cardTools.buildLogoCard(event);
        LogUtils.d("VoiceDataLoader", "buildLogoCard.");
    }

    /**
     * The order of calls in each case is the order of cards on the page. For example, LIVE_VOD
     * yields a top title, then live, then VOD with a header, then the logo card. The top title
     * card appears only when the guide text is non-empty. NONE and unknown types still post an
     * event whose page has no cards.
     */
    private void buildPageInfo(CompositeResult resultV2){

        VoiceSearchDataEvent searchResult = new VoiceSearchDataEvent();
        searchResult.uikitEngineId = uiKitEngine.getId();
        searchResult.pageInfoModel = new PageInfoModel();

        switch (getPageType()) {
            case ONLY_VOD:
                registerTopTitleCard(resultV2, searchResult);
                // isAppendCard is false when the VOD card is the first content card, so it has no
                // header. It is true when it follows a live or star card.
                registerVodCards(searchResult,resultV2,false,false,false);
                break;
            case LIVE_VOD:
                registerTopTitleCard(resultV2, searchResult);
                registerLiveCards(resultV2, searchResult);
                registerVodCards(searchResult,resultV2,true,false,false);
                registerLogoCard(searchResult);
                break;
            case LIVE_VOD_PLAYBACK:
                registerTopTitleCard(resultV2, searchResult);
                registerLiveCards(resultV2, searchResult);
                registerVodCards(searchResult,resultV2,true,false,false);
                registerPlaybackCards(resultV2,searchResult);
                registerLogoCard(searchResult);
                break;
            case VOD_PLAYBACK:
                registerTopTitleCard(resultV2, searchResult);
                registerVodCards(searchResult,resultV2,false,false,false);
                registerPlaybackCards(resultV2,searchResult);
                break;
            case ONLY_LIVE:
                registerTopTitleCard(resultV2, searchResult);
                registerLiveCards(resultV2, searchResult);
                registerLogoCard(searchResult);
                break;
            case LIVE_PLAYBACK:
                registerTopTitleCard(resultV2, searchResult);
                registerLiveCards(resultV2, searchResult);
                registerPlaybackCards(resultV2,searchResult);
                registerLogoCard(searchResult);
                break;
            case ONLY_PLAYBACK:
                registerTopTitleCard(resultV2, searchResult);
                registerPlaybackCards(resultV2,searchResult);
                break;
            case ONLY_RECOMMEND:
                registerTopTitleCard(resultV2, searchResult);
                registerVodCards(searchResult,resultV2, false, true,false);
                break;
            case STAR_VOD:
                // The star page has no top title card. Its VOD card is headed, and its items are
                // reported with the traversal flag set.
                registerStarCards(resultV2, searchResult);
                registerVodCards(searchResult, resultV2, true, false,true);
                break;
            case PROGRAMLIST:
                registerTopTitleCard(resultV2, searchResult);
                registerProgrammeCards(resultV2,searchResult);
                break;
            case NONE:

            default:
                break;
        }

        postEvent(searchResult);
    }

    private void registerPlaybackCards(CompositeResult resultV2,VoiceSearchDataEvent searchResult) {

        uiKitEngine.getUIKitBuilder().registerSpecialCard(303, ColumnGroupCard.class);
        uiKitEngine.getUIKitBuilder().registerSpecialItem(3004, VoiceListItem.class, VoicePlayBackItemView.class);

        cardTools.buildPlaybackCard(searchResult, resultV2);
    }

    private void registerProgrammeCards(CompositeResult resultV2, VoiceSearchDataEvent searchResult) {
        uiKitEngine.getUIKitBuilder().registerSpecialCard(305, ColumnGroupCard.class);
        uiKitEngine.getUIKitBuilder().registerSpecialItem(3006, VoiceChannelInfoItem.class, VoiceProgrameItemView.class);

        cardTools.buildProgrammeCard(searchResult, resultV2);
    }


    private void registerStarCards(CompositeResult resultV2, VoiceSearchDataEvent searchResult) {
        uiKitEngine.getUIKitBuilder().registerSpecialCard(304, VoiceKeyCard.class);
        uiKitEngine.getUIKitBuilder().registerSpecialItem(3005, VoiceStarItem.class, VoiceStarItemView.class);

        cardTools.buildStarCard(searchResult, resultV2.getStar());
    }

    private void registerTopTitleCard(CompositeResult resultV2, VoiceSearchDataEvent searchResult) {
        // The title card is registered and built only when the guide text is non-empty. Otherwise
        // an error is logged and the page starts with the next card.
        String guide = dataFilterTools.buildGuideText(resultV2);

        if (resultV2 != null && guide != null && !guide.isEmpty()) {
            uiKitEngine.getUIKitBuilder().registerSpecialCard(306, ColumnGroupCard.class);
            uiKitEngine.getUIKitBuilder().registerSpecialItem(3009, VoiceTopTitleItem.class, VoiceTopTitleItemView.class);

            cardTools.buildTopTitleCard(searchResult, guide);
            LogUtils.d("VoiceDataLoader","buildTopTitleCard. guideV1 = ", guide);
        } else {
            LogUtils.e("VoiceDataLoader","buildPageInfoModel. guideV1.isEmpty()");
        }
    }

    /**
     * Only the card class is registered for type 301. VoiceCardBuildTools creates the items inside
     * this card with type 201.
     */
    private void registerVodCards(VoiceSearchDataEvent searchResult, CompositeResult resultV2, boolean isAppendCard, boolean isTheRecommendData, boolean isTraversal){
        uiKitEngine.getUIKitBuilder().registerSpecialCard(301, ColumnGroupCard.class);

        cardTools.buildVodCard(searchResult, resultV2, isAppendCard,isTheRecommendData, isTraversal);
    }

    /**
     * The instance is created lazily. The second null check inside the lock stops two threads from
     * each creating one.
     */
    public static VoiceDataLoader getInstance() {
        if (instance == null) {
            synchronized (VoiceDataLoader.class) {
                if (instance == null) {
                    instance = new VoiceDataLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Each getter falls back to an empty result, an empty string, NONE or false when the filter
     * tools are null. Otherwise it delegates to them.
     */
    public CompositeResult getCompositeResult(){

        if(dataFilterTools!=null){
           return dataFilterTools.getCompositeResult();
        }else{
            return new CompositeResult();
        }
    }

    public String getGuideText(){

        if(dataFilterTools!=null){
           return dataFilterTools.getHintText();
        }else{
            return "";
        }
    }

    public VoiceSearchPageType getPageType(){
        if(dataFilterTools!=null){
           return dataFilterTools.getPageType();
        }else{
            return VoiceSearchPageType.NONE;
        }
    }

    /**
     * Readiness is taken from the filter tools' isProgrammeToday.
     */
    public boolean isDataReady(){
        if(dataFilterTools!=null){
           return dataFilterTools.isProgrammeToday();
        }else{
            return false;
        }
    }

    /**
     * filter runs before buildPageInfo, so the page type read inside buildPageInfo is taken after
     * this result has been filtered.
     */
    public void loadData(CompositeResult compositeResult) {

        if(dataFilterTools!=null){
            buildPageInfo(dataFilterTools.filter(compositeResult));
        }else{
            LogUtils.e("VoiceDataLoader","loadData>mDataFilterTools==null. do nothing.");
        }
    }

    /**
     * 以粘性事件发布页面数据
     * @param event
     */
    public void postEvent( VoiceSearchDataEvent event){
        ExtendDataBus.getInstance().postStickyValue(event);
    }

    /**
     * Must be set before loadData. The engine supplies both the builder used for registration and
     * the id stored on the posted event.
     */
    public void  setUIKitEngine (UIKitEngine uiKitEngine) {
        this.uiKitEngine = uiKitEngine;
    }


}
