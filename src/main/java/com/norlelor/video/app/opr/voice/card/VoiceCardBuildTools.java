/*
 * Builds uikit card models for a voice search result page and appends each one to the page model
 * carried by a VoiceSearchDataEvent. Every public build method creates a CardInfoModel with a
 * fixed id, type and style, then fills it with ItemInfoModels whose type numbers match the item
 * classes that VoiceDataLoader registers. The live, playback, programme, star and top-title cards
 * pass their payload to the item under the "voiceInfoModels" tag. The VOD card instead builds one
 * item per video, with cute-show entries and a click action. addCardToPage appends, so cards
 * appear on the page in the order the build methods are called.
 */
package com.norlelor.video.app.opr.voice.card;

import android.text.TextUtils;

import com.norlelor.corner.ItemUtils2;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.Star;
import com.norlelor.uikit.model.CardBody;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.CardStyle;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.app.opr.voice.helper.LiveChannelConverter;
import com.norlelor.video.app.opr.voice.helper.VoiceFunctionTools;
import com.norlelor.video.app.opr.voice.model.VoiceSearchCardModelImpl;
import com.norlelor.video.app.opr.voice.model.VoiceSearchDataEvent;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.data.search.SearchUtils;
import com.norlelor.video.lib.share.uikit2.action.ActionFactory;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.voice.data.model.CompositeResult;
import com.norlelor.video.lib.share.voice.data.model.LiveChannelInfoModel;
import com.norlelor.video.lib.share.voice.data.model.VodInfoModel;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VoiceCardBuildTools {

    /**
     * Produces the report content attached to VOD items in buildVodItem. It is passed to the
     * report tag on the custom-action path and to the jump data on the play path.
     */
    VoiceFunctionTools reportTools = new VoiceFunctionTools();

    /**
     * Appends the card to the end of the page's card list, creating the list when getCards returns
     * null. setCards is called afterwards so that a freshly created list is attached to the page.
     * If the event or its pageInfoModel is null, the card is dropped without any error.
     */
    private void addCardToPage(VoiceSearchDataEvent event, CardInfoModel cardInfoModel) {
        if (event != null && event.pageInfoModel != null) {
            List<CardInfoModel> cardInfoModels = event.pageInfoModel.getCards();
            if (cardInfoModels == null) {
                cardInfoModels = new ArrayList<CardInfoModel>();
            }
            cardInfoModels.add(cardInfoModel);
            event.pageInfoModel.setCards(cardInfoModels);
        }
    }

    /**
     * Adds display entries to the item as maps. Each map has an "id" key naming the slot and
     * either a "value" key (image, corner icon) or a "text" key. Third-party items get a different
     * corner icon, no score, and an extra source line. The other items get a score, and their
     * second description goes into a different slot.
     */
    private void fillVodCuteShows(VodInfoModel info, ItemInfoModel itemInfoModel, boolean isThirdParty) {

        VoiceSearchCardModelImpl cardModel = VoiceSearchCardModelImpl.getModel(info);

        Album album = info.toAlbum();

        HashMap<String, String> value;

        String posterUrl;
        // The poster picture is preferred, and the album picture is the fallback when posterPic is
        // null or empty.
        if (TextUtils.isEmpty(info.posterPic)) {
            posterUrl = info.albumPic;
        } else {
            posterUrl = info.posterPic;
        }
        // For any provider other than "scn", a 260x360 size suffix is inserted into the URL. "scn"
        // URLs are used unchanged. provider must be non-null here, or equals throws.
        if (!info.provider.equals("scn")) {
            posterUrl = ItemUtils2.insertSuffix(posterUrl, PicSizeUtils.PhotoSize._260_360.toString());
        }
        value = new HashMap<String, String>();
        value.put("id", "ID_IMAGE");
        value.put("value", posterUrl);
        itemInfoModel.addCuteShow(value);

        //title
        value = new HashMap<String, String>();
        value.put("id", "ID_TITLE");
        value.put("text", cardModel.getTitle());
        itemInfoModel.addCuteShow(value);

        //vip or dubo
        value = new HashMap<String, String>();
        // The corner has three cases. Third-party items get the multiscreen icon, or its vip
        // variant when isVip is set. Otherwise, exclusive-play albums get the dubo corner.
        // Otherwise, the converted pay mark URL is used. If none of these applies, the map holds
        // only the id and is still added.
        value.put("id", "ID_CORNER_R_T");
        if (isThirdParty) {

            if (info.isVip) {
                value.put("value", "share_multiscreen_icon_vip");
            } else {
                value.put("value", "share_multiscreen_icon");
            }

        } else if (info.toAlbum().isExclusivePlay()) {
            value.put("value", "share_corner_dubo");
        } else {

            // A missing vipInfo is treated like an empty pay mark, so no corner value is set.
            String payMarkUrl = null == info.vipInfo ? "" : info.vipInfo.payMarkUrl;

            if (!TextUtils.isEmpty(payMarkUrl)) {
                value.put("value", convertPayMarkUrl(payMarkUrl));
            }
        }
        itemInfoModel.addCuteShow(value);

        if (!isThirdParty) {
            //score
            value = new HashMap<String, String>();
            value.put("id", "ID_SCORE");
            // The score text comes from the album-list corner provider for the album built from
            // this model.
            value.put("text", AlbumListHandler.getCornerProvider().getScoreRB(album));
            itemInfoModel.addCuteShow(value);
        }

        //info
        List<String> infoList = cardModel.getInfo();
        // The first description needs at least one info line. Every second-line slot below needs
        // at least two.
        if (infoList != null && infoList.size() > 0) {
            value = new HashMap<String, String>();
            value.put("id", "ID_RIGHT_DESC_1");
            value.put("text", cardModel.getInfo().get(0));
            itemInfoModel.addCuteShow(value);
        }

        if (isThirdParty) {

            // For third-party items with two or more info lines, the second line goes into
            // ID_RIGHT_DESC_2_2. A fixed source label is then added as ID_RIGHT_DESC_3 under the
            // same size check. With only one line, neither entry is added.
            if (infoList != null && infoList.size() > 1) {
                value = new HashMap<String, String>();
                value.put("id", "ID_RIGHT_DESC_2_2");
                value.put("text", cardModel.getInfo().get(1));
                itemInfoModel.addCuteShow(value);
            }

            if (infoList != null && infoList.size() > 1) {
                value = new HashMap<String, String>();
                value.put("id", "ID_RIGHT_DESC_3");
                value.put("text", "播放源：腾讯");
                itemInfoModel.addCuteShow(value);
            }
        } else {

            if (infoList != null && infoList.size() > 1) {
                value = new HashMap<String, String>();
                // Non-third-party items put the second info line into ID_RIGHT_DESC_2_1 instead.
                value.put("id", "ID_RIGHT_DESC_2_1");
                value.put("text", cardModel.getInfo().get(1));
                itemInfoModel.addCuteShow(value);
            }
        }
    }

    private String convertPayMarkUrl(String payMarkUrl) {
        if (!TextUtils.isEmpty(payMarkUrl)) {
            if (payMarkUrl.startsWith("http")) {
                return payMarkUrl.replace(".png", "_v2_0_36.png");
            } else {
                return payMarkUrl;
            }
        } else {
            return payMarkUrl;
        }
    }

    /**
     * Turns the card's header into a vertical list holding one item of type 101, styled "header",
     * that shows the given title. The negative top margin of 11 scaled px pulls the header upward,
     * and the 33 px bottom margin spaces it from the body. The header icon is hidden.
     */
    private void addHeader(CardInfoModel cardModel, String title) {

        List<ItemInfoModel> headerList = new ArrayList<ItemInfoModel>();
        CardStyle headerCardStyle = new CardStyle();
        headerCardStyle.setLayout("list");
        headerCardStyle.setOrientation("vertical");

        cardModel.getHeader().setStyle(headerCardStyle);

        ItemInfoModel hItem = new ItemInfoModel();
        hItem.setType(101);
        ItemStyle hItemStyle = new ItemStyle();
        hItemStyle.setName("header");
        hItemStyle.setH(ResourceUtil.getPx(58));
        hItemStyle.setMg_l(ResourceUtil.getPx(0));
        hItemStyle.setMg_t(ResourceUtil.getPx(-11));
        hItemStyle.setMg_r(ResourceUtil.getPx(0));
        hItemStyle.setMg_b(ResourceUtil.getPx(33));
        hItem.setStyle(hItemStyle);
        HashMap<String, String> value = new HashMap<String, String>();
        value.put("id", "ID_TITLE");
        value.put("text", title);
        hItem.getShow().add(value);
        headerList.add(hItem);

        cardModel.getHeader().setShowIcon(false);
        cardModel.getHeader().setItems(headerList);

    }

    /**
     * Builds a card of type 1011 with one item of type 2027, both 160 short px high.
     * VoiceDataLoader registers PlainCard and the logo item view for these types. The body is
     * replaced with a new CardBody before its style is read.
     */
    private CardInfoModel buildGalaLogoCard() {
        LogUtils.i("VoiceCardBuildTools", "getGalaLogoCard");
        CardInfoModel logoCard = new CardInfoModel();
        logoCard.setBody(new CardBody());
        logoCard.setType(1011);

        logoCard.getBody().getStyle().setH(ResourceUtil.getPxShort(160));

        ItemInfoModel item = new ItemInfoModel();
        item.setType(2027);
        item.getStyle().setH(ResourceUtil.getPxShort(160));

        logoCard.getBody().getItems().add(item);

        return logoCard;
    }

    /**
     * Builds one 552x316 px VOD item of type 201, styled by the local VOD result layout and scaled
     * 1.2 on focus. The action has three cases. Third-party content opens album detail. Provider
     * "scn" uses the item's own custom action plus a report tag, but only when customAction is
     * non-null; otherwise the item has no action. All other items get a play action, plus jump
     * data that carries the report content, with data_type "voice".
     */
    private ItemInfoModel buildVodItem(VodInfoModel vodInfoModel, boolean isTraversal, int position, String dialogRequestId) {

        ItemInfoModel itemInfoModel = new ItemInfoModel();
        ItemStyle itemStyle = new ItemStyle();
        // Third-party status is decided from the qipuId alone. It drives both the cute-show layout
        // and the action choice.
        boolean isThirdParty = SearchUtils.isThirdPartyContent(vodInfoModel.qipuId);

        itemStyle.setName("voice/local_vod_search_result.json");
        itemStyle.setW(ResourceUtil.getPx(552));
        itemStyle.setH(ResourceUtil.getPx(316));
        itemStyle.setScale(1.2F);

        itemInfoModel.setStyle(itemStyle);
        itemInfoModel.setType(201);

        fillVodCuteShows(vodInfoModel, itemInfoModel, isThirdParty);

        if (isThirdParty) {
            itemInfoModel.setAction(ActionFactory.create3PartyContToAlbumDetailAction(vodInfoModel));
        } else {
            if (!vodInfoModel.provider.isEmpty() && vodInfoModel.provider.equals("scn")) {
                if (vodInfoModel.customAction != null) {
                    LogUtils.d("VoiceCardBuildTools", "buildItemInfoModel,provider>scn.setAction= " + vodInfoModel.customAction);
                    itemInfoModel.setAction(vodInfoModel.getAction());
                    // The boolean passed to generateReportContent is true on this custom-action
                    // path and false on the play path below. This lets the report content tell the
                    // two paths apart.
                    itemInfoModel.getMyTags().setTag("voiceUserActionReport",reportTools.generateReportContent(vodInfoModel,isTraversal,position,true,dialogRequestId));
                }
            } else {
                itemInfoModel.setAction(ActionFactory.createVoiceVodToPlayAction(vodInfoModel.toAlbum()));

                itemInfoModel.setData(ActionFactory.createVoiceJumpData(vodInfoModel.toAlbum(),"duervoicesearch","",reportTools.generateReportContent(vodInfoModel,isTraversal,position,false,dialogRequestId)));
                itemInfoModel.setData_type("voice");
            }
        }

        return itemInfoModel;
    }

    /**
     * Appends the logo card built by buildGalaLogoCard. Callers add it last, after the content
     * cards.
     */
    public void buildLogoCard(VoiceSearchDataEvent event) {
        CardInfoModel cardInfoModel = buildGalaLogoCard();
        addCardToPage(event, cardInfoModel);
        LogUtils.d("VoiceCardBuildTools", "buildLogoCard , finish");
    }

    /**
     * Builds a two-column grid card of type 302 with zero spacing. It holds two items side by
     * side, both 480 px high. Item 3002 (852 px wide) gets the channel list converted by
     * LiveChannelConverter. Item 3003 (900 px wide) gets the raw list. Both carry the dialog
     * request id. The card is flagged as needing modification. result must be non-null.
     */
    public void buildLiveCard(VoiceSearchDataEvent event, CompositeResult result) {

        CardInfoModel liveCard = new CardInfoModel();
        liveCard.setNeedModify(true);
        liveCard.setId(1000002);
        liveCard.setName("语音直播card");
        liveCard.setType(302);

        CardStyle mCardStyle = new CardStyle();
        mCardStyle.setSpace_h(0);
        mCardStyle.setSpace_v(0);
        mCardStyle.setMg_l(ResourceUtil.getPx(83));
        mCardStyle.setMg_r(ResourceUtil.getPx(84));
        mCardStyle.setMg_b(ResourceUtil.getPx(48));
        mCardStyle.setLayout("grid");
        mCardStyle.setColumn("2");

        liveCard.getBody().setStyle(mCardStyle);

        List<LiveChannelInfoModel> liveChannelList = result.getLiveChannelList();
        List<ItemInfoModel> liveCardItems = new ArrayList<ItemInfoModel>();

        ItemInfoModel liveListItem = new ItemInfoModel();
        liveListItem.getStyle().setW(ResourceUtil.getPx(852));
        liveListItem.getStyle().setH(ResourceUtil.getPx(480));
        liveListItem.setType(3002);
        liveListItem.getStyle().setScale(1f);

        liveListItem.getMyTags().setTag("voiceInfoModels", LiveChannelConverter.convertChannels(liveChannelList));
        liveListItem.getMyTags().setTag("dialogRequestId", result.getDialogRequestId());
        liveCardItems.add(liveListItem);

        ItemInfoModel liveChannelItem = new ItemInfoModel();
        liveChannelItem.getStyle().setW(ResourceUtil.getPx(900));
        liveChannelItem.getStyle().setH(ResourceUtil.getPx(480));
        liveChannelItem.setType(3003);
        liveChannelItem.getStyle().setScale(1f);
        liveChannelItem.getMyTags().setTag("voiceInfoModels", liveChannelList);
        liveChannelItem.getMyTags().setTag("dialogRequestId", result.getDialogRequestId());
        liveCardItems.add(liveChannelItem);

        liveCard.getBody().setItems(liveCardItems);

        addCardToPage(event, liveCard);
        LogUtils.d("VoiceCardBuildTools","buildVoiceLiveCard , finish");
    }


    /**
     * Builds a headed single-column card of type 303 with one item of type 3004. Its width and
     * height are set to -1 and it carries the playback channel list and the dialog request id.
     */
    public void buildPlaybackCard(VoiceSearchDataEvent event, CompositeResult result) {

        CardInfoModel playBackCard = new CardInfoModel();
        playBackCard.setId(1000003);
        playBackCard.setType(303);
        playBackCard.setName("语音回看card");

        //playBackCard header
        addHeader(playBackCard, "节目回看");

        // body
        CardStyle mCardStyle2 = new CardStyle();
        mCardStyle2.setPd_r(ResourceUtil.getDimen(R.dimen.dimen_56dp));
        mCardStyle2.setPd_l(ResourceUtil.getDimen(R.dimen.dimen_56dp));
        mCardStyle2.setMg_b(ResourceUtil.getDimen(R.dimen.dimen_24dp));
        mCardStyle2.setLayout("grid");
        mCardStyle2.setColumn("1");
        playBackCard.getBody().setStyle(mCardStyle2);

        List<ItemInfoModel> playBackCardItems = new ArrayList<ItemInfoModel>();

        ItemInfoModel playBackItem = new ItemInfoModel();
        playBackItem.getStyle().setW(-1);
        playBackItem.getStyle().setH(-1);
        playBackItem.setType(3004);
        playBackItem.getStyle().setScale(1f);
        playBackItem.getMyTags().setTag("voiceInfoModels", result.getPlaybackChannelList());
        playBackItem.getMyTags().setTag("dialogRequestId", result.getDialogRequestId());
        playBackCardItems.add(playBackItem);

        playBackCard.getBody().setItems(playBackCardItems);

        addCardToPage(event, playBackCard);
        LogUtils.d("VoiceCardBuildTools", "buildPlaybackCard , finish");

    }

    /**
     * Builds a card of type 305 without a header, holding one item of type 3006 that carries the
     * programme data and the dialog request id. Its body style matches the playback card.
     */
    public void buildProgrammeCard(VoiceSearchDataEvent event, CompositeResult result) {

        CardInfoModel programCard = new CardInfoModel();
        programCard.setId(1000003);
        programCard.setName("节目单card");
        programCard.setType(305);

        // body
        CardStyle mCardStyle3 = new CardStyle();
        mCardStyle3.setPd_r(ResourceUtil.getDimen(R.dimen.dimen_56dp));
        mCardStyle3.setPd_l(ResourceUtil.getDimen(R.dimen.dimen_56dp));
        mCardStyle3.setMg_b(ResourceUtil.getDimen(R.dimen.dimen_24dp));
        mCardStyle3.setLayout("grid");
        mCardStyle3.setColumn("1");

        programCard.getBody().setStyle(mCardStyle3);

        List<ItemInfoModel> programCardItems = new ArrayList<ItemInfoModel>();

        ItemInfoModel PlaybackItem = new ItemInfoModel();
        PlaybackItem.getStyle().setW(-1);
        PlaybackItem.getStyle().setH(-1);
        PlaybackItem.setType(3006);
        PlaybackItem.getStyle().setScale(1f);
        PlaybackItem.getMyTags().setTag("voiceInfoModels", result.getProgramme());
        PlaybackItem.getMyTags().setTag("dialogRequestId", result.getDialogRequestId());
        programCardItems.add(PlaybackItem);

        programCard.getBody().setItems(programCardItems);

        addCardToPage(event, programCard);
        LogUtils.d("VoiceCardBuildTools", "voiceProgrameCard , finish");

    }

    /**
     * Builds a card of type 304 with one item of type 3005 that carries the Star object. Unlike
     * the other tagged items, no dialog request id is attached.
     */
    public void buildStarCard(VoiceSearchDataEvent event, Star starInfo) {

        CardInfoModel starCard = new CardInfoModel();
        starCard.setId(1000004);
        starCard.setName("语音明星card");
        starCard.setType(304);

        CardStyle mStarCardStyle = new CardStyle();
        mStarCardStyle.setMg_b(ResourceUtil.getDimen(R.dimen.dimen_24dp));
        mStarCardStyle.setLayout("grid");
        mStarCardStyle.setColumn("1");

        starCard.getBody().setStyle(mStarCardStyle);

        List<ItemInfoModel> starItems = new ArrayList<ItemInfoModel>();

        ItemInfoModel starItem = new ItemInfoModel();
        starItem.getStyle().setW(-1);
        starItem.getStyle().setH(-1);
        starItem.setType(3005);
        starItem.getStyle().setScale(1f);
        starItem.getMyTags().setTag("voiceInfoModels", starInfo);
        starItems.add(starItem);

        starCard.getBody().setItems(starItems);

        addCardToPage(event, starCard);
        LogUtils.d("VoiceCardBuildTools", "buildStarCard , finish");
    }


    /**
     * Builds a card of type 306 whose item, of type 3009, carries the guide text as its payload. A
     * new CardBody is set first so that the padding is applied to that body.
     */
    public void buildTopTitleCard(VoiceSearchDataEvent event, String guide) {
        CardInfoModel topTitleCard = new CardInfoModel();
        topTitleCard.setId(1000005);
        topTitleCard.setName("TopTitleCard");
        topTitleCard.setType(306);
        CardBody cardBody = new CardBody();
        topTitleCard.setBody(cardBody);
        topTitleCard.getBody().getStyle().setPd_r(ResourceUtil.getDimen(R.dimen.dimen_56dp));
        topTitleCard.getBody().getStyle().setPd_l(ResourceUtil.getDimen(R.dimen.dimen_56dp));

        List<ItemInfoModel> topTitleItems = new ArrayList<ItemInfoModel>();

        ItemInfoModel topTitleItem = new ItemInfoModel();
        topTitleItem.getStyle().setW(-1);
        topTitleItem.getStyle().setH(-1);
        topTitleItem.setType(3009);
        topTitleItem.getStyle().setScale(1f);
        topTitleItem.getMyTags().setTag("voiceInfoModels", guide);
        topTitleItems.add(topTitleItem);

        topTitleCard.getBody().setItems(topTitleItems);

        addCardToPage(event, topTitleCard);
        LogUtils.d("VoiceCardBuildTools", "buildVoiceTopTitleCard,finish.guide = ", guide);
    }


    /**
     * Builds the VOD card (id 1000001, type 301) as a grid with 32dp spacing. The header is added
     * only when isAppendCard is set, meaning the card follows other content. isTheRecommendData
     * selects both the source list and the card name and header text. isTraversal only flows into
     * the report content for each item.
     */
    public void buildVodCard(VoiceSearchDataEvent event, CompositeResult result,
                                             boolean isAppendCard,
                                             boolean isTheRecommendData,
                                             boolean isTraversal) {
        LogUtils.d("VoiceCardBuildTools", "buildVoiceVODCard init...VoiceSearchDataEvent =", event);
        CardInfoModel cardInfoModel = new CardInfoModel();
        cardInfoModel.setId(1000001);
        cardInfoModel.setType(301);
        cardInfoModel.setName(isTheRecommendData ? "推荐结果" : "点播结果");

        if (isAppendCard) {
            addHeader(cardInfoModel, isTheRecommendData ? "推荐内容" : "点播内容");
        }

        CardStyle cardModelStyle = new CardStyle();
        cardModelStyle.setSpace_h(ResourceUtil.getDimen(R.dimen.dimen_32dp));
        cardModelStyle.setSpace_v(ResourceUtil.getDimen(R.dimen.dimen_32dp));
        cardModelStyle.setPd_r(ResourceUtil.getDimen(R.dimen.dimen_56dp));
        cardModelStyle.setPd_l(ResourceUtil.getDimen(R.dimen.dimen_56dp));
        cardModelStyle.setMg_b(ResourceUtil.getPx(60));
        cardModelStyle.setLayout("grid");
        cardModelStyle.setColumn("3,~");

        cardInfoModel.getBody().setStyle(cardModelStyle);

        List<ItemInfoModel> carditems = new ArrayList<ItemInfoModel>();

        List<VodInfoModel> dataList;
        if (isTheRecommendData) {
            dataList = result.getRecommendVodList();
        } else {
            dataList = result.getVodList();
        }

        // Each item receives its index as its reporting position. For example, the third video is
        // reported as position 2. The chosen list must be non-null.
        for (int i = 0; i < dataList.size(); i++) {
            VodInfoModel info = dataList.get(i);
            carditems.add(buildVodItem(info,isTraversal, i, result.getDialogRequestId()));
        }

        cardInfoModel.getBody().setItems(carditems);

        addCardToPage(event, cardInfoModel);
        LogUtils.d("VoiceCardBuildTools", "buildVoiceVODCard , finish");
    }
}
