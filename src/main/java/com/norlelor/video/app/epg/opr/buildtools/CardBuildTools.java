/*
 * Edits a page's card list in place for carrier builds. Every message has the first card with id
 * 6666 removed. When the page source is a failed active-page load, a local live card of type 144
 * is inserted first and, for the two DVB account types, an app-center card with six store
 * shortcuts is added. buildLiveCard separately restyles a given live card and refills it with
 * three fixed body items. All data arrives through arguments; TAG is the only instance field.
 */
package com.norlelor.video.app.epg.opr.buildtools;

import android.text.TextUtils;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.CardStyle;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.action.ActionFactory;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single-constant enum used as a singleton, reached through CardBuildTools.instance.
 */
public enum CardBuildTools {
    instance;


    //名称：直播与频道列表卡片
    private static final int LIVE_CARD_ID = 1000000;
    //名称：应用中心卡片
    private static final int APP_CARD_ID = 1000003;

    private String TAG = "opr/CardBuildTools";

    /**
     * 按需生成卡
     */
    public void buildCardsForCarrier(CardUpdateMessage cardMessage) {
        // The ad card removal runs before the source check, so it happens even when the method
        // otherwise does nothing.
        removeGiandScreenAdCard(cardMessage);
        LogUtils.d(TAG, "buildCardsForCarrier: from = ", cardMessage.from, ", onlineData=", cardMessage.onlineData);
        // TextUtils.equals tolerates a null from, which simply falls through to the else branch.
        if (TextUtils.equals("load_active_page_failed", cardMessage.from)) {
            //如果激活页面加载失败，自行构造直播卡
            addLiveCardType(cardMessage);
            //指定 DVB 类型下生成应用中心入口
            if (GroupAccountUtils.isBgcDvbType() || GroupAccountUtils.isSccnDvbType()) {
                // Runs after the live card has been inserted at index 0, so the app-center insert
                // position counts that card.
                buildAppCenterCard(cardMessage);
            }
        } else {
            LogUtils.d(TAG, "buildCardsForCarrier: do nothing ");
        }
    }

    private void addLiveCardType(CardUpdateMessage cardMessage) {
        LogUtils.d(TAG, "addLiveCardType by local: init..., from = ", cardMessage.from);
        // Removes the first existing type 144 card so the locally built one replaces it instead of
        // sitting beside it.
        removeLiveCard(cardMessage.pageInfoModel.getCards());
        CardInfoModel cardInfoModel = new CardInfoModel();
        cardInfoModel.setType(144);
        cardInfoModel.setId(LIVE_CARD_ID);
        // Index 0 puts the live card at the top of the page. It carries only a type and id here,
        // with no header or body items.
        cardMessage.pageInfoModel.getCards().add(0, cardInfoModel);
        LogUtils.d(TAG, "addLiveCardType by local: finish");
    }

    private void buildAppCenterCard(CardUpdateMessage cardMessage) {
        LogUtils.d(TAG, "buildAppCenterCard init...");
        boolean domain = false;
        // Looks for an existing app-center card by id. If one is found the method returns early,
        // so repeated calls never add a second one.
        for (int i = 0; i < cardMessage.pageInfoModel.getCards().size(); i++) {
            if (cardMessage.pageInfoModel.getCards().get(i).getId() == APP_CARD_ID) {
                domain = true;
                break;
            }
        }
        if (domain) {
            LogUtils.d(TAG, "buildAppCenterCard not create ");
            return;
        }

        CardInfoModel cardInfoModel = new CardInfoModel();
        cardInfoModel.setLayout_id(1040);
        cardInfoModel.setType(101);
        cardInfoModel.setId(APP_CARD_ID);
        CardStyle cardStyle = new CardStyle();
        cardStyle.setLayout("list");
        cardStyle.setOrientation("vertical");
        // The header is a vertical list holding one title item whose ID_TITLE text is set below.
        cardInfoModel.getHeader().setStyle(cardStyle);
        ItemInfoModel titleItem = new ItemInfoModel();
        titleItem.setType(101);
        ItemStyle itemStyle = new ItemStyle();
        itemStyle.setName("header");
        itemStyle.setH(ResourceUtil.getPx(58));
        itemStyle.setMg_l(ResourceUtil.getPx(0));
        // The negative top margin pulls the title upward, and the 33px bottom margin separates it
        // from the body grid.
        itemStyle.setMg_t(ResourceUtil.getPx(-11));
        itemStyle.setMg_r(ResourceUtil.getPx(0));
        itemStyle.setMg_b(ResourceUtil.getPx(33));
        titleItem.setStyle(itemStyle);
        HashMap<String, String> showtitleItem = new HashMap<>();
        showtitleItem.put("id", "ID_TITLE");
        showtitleItem.put("text", "应用中心");
        titleItem.getShow().add(showtitleItem);
        cardInfoModel.getHeader().setItems(Collections.singletonList(titleItem));

        CardStyle bodyStyle = new CardStyle();
        bodyStyle.setPd_r(ResourceUtil.getPx(84));
        bodyStyle.setPd_l(ResourceUtil.getPx(84));
        bodyStyle.setMg_b(ResourceUtil.getPx(60));
        bodyStyle.setSpace_h(ResourceUtil.getPx(48));
        bodyStyle.setSpace_v(ResourceUtil.getPx(26));
        bodyStyle.setLayout("grid");
        // Six columns match the six shortcut items, so all of them fit in a single grid row.
        bodyStyle.setColumn("6");

        cardInfoModel.getBody().setStyle(bodyStyle);
        List<ItemInfoModel> bodyItem = new ArrayList<>(6);
        bodyItem.add(buildAppItemInfoModel("我的应用", "dangbeistore://appall"));
        bodyItem.add(buildAppItemInfoModel("教育学习", "dangbeistore://appclass?type=education"));
        bodyItem.add(buildAppItemInfoModel("便捷生活", "dangbeistore://appclass?type=life"));
        bodyItem.add(buildAppItemInfoModel("排行榜", "dangbeistore://apprank"));
        bodyItem.add(buildAppItemInfoModel("应用搜索", "dangbeistore://search"));
        bodyItem.add(buildAppItemInfoModel("更多推荐", "dangbeistore://appmain"));
        cardInfoModel.getBody().setItems(bodyItem);

        // Inserts at index 3 when there are at least four cards. Otherwise it appends, and with
        // exactly three cards that is also index 3. Example: with 5 cards the new card becomes the
        // 4th; with 2 cards it becomes the 3rd, at index 2.
        if(cardMessage.pageInfoModel.getCards().size() >= 4){
            cardMessage.pageInfoModel.getCards().add(3,cardInfoModel);
        }else{
            cardMessage.pageInfoModel.getCards().add(cardInfoModel);
        }
        LogUtils.d(TAG, "buildAppCenterCard finish");
    }


    /**
     * Builds one 252x142px shortcut tile that scales by 1.265 on focus. It shows a default
     * background image and the given title, launches the app through an app_launcher action, and
     * passes the store action plus the given uri as jump data.
     */
    private ItemInfoModel buildAppItemInfoModel(String name, String uri) {
        ItemInfoModel itemInfoModel = new ItemInfoModel();
        ItemStyle itemStyle = new ItemStyle();
        itemStyle.setName("titlecenter");
        itemStyle.setW(ResourceUtil.getPx(252));
        itemStyle.setH(ResourceUtil.getPx(142));
        itemStyle.setScale(1.265f);
        itemInfoModel.setStyle(itemStyle);

        itemInfoModel.setType(201);
        itemInfoModel.getStyle().setScale(1.265f);

        HashMap<String, String> showIcon = new HashMap<>();
        showIcon.put("id", "ID_IMAGE");
        showIcon.put("default_image", "epg_opr_app_center_bg");
        itemInfoModel.addCuteShow(showIcon);

        HashMap<String, String> showTitle = new HashMap<>();
        showTitle.put("id", "ID_TITLE");
        showTitle.put("text", name);
        itemInfoModel.addCuteShow(showTitle);

        itemInfoModel.setAction(ActionFactory.createAppAction("app_launcher", "dangbei"));
        // For DVB types other than bgc and sccn, getAppStoreAction yields an empty string, so the
        // jump data carries only the uri.
        itemInfoModel.setData(ActionFactory.createAppJumpDataByActionAndUri(getAppStoreAction(), uri));
        return itemInfoModel;
    }

    /**
     * 重新构建直播卡数据
     */
    public void buildLiveCard(CardInfoModel cardInfoModel) {
        // Both item lists are cleared first. The header is left empty, and the body list is
        // replaced afterwards by buildLiveCardItems. This relies on getItems returning non-null
        // lists.
        LogUtils.d(TAG, "buildLiveCard by page data:init");
        cardInfoModel.getHeader().getItems().clear();
        cardInfoModel.getBody().getItems().clear();
        setLiveCardParams(cardInfoModel);
        // Body order is recommended channels (300), live window (568), then rating hot list (268).
        // In the 3-column grid set just before, they form one row 320 high.
        buildLiveCardItems(cardInfoModel);
        LogUtils.d(TAG, "buildLiveCard by page data:finish");
    }

    private void buildLiveCardItems(CardInfoModel cardInfoModel) {
        List<ItemInfoModel> nodes = new ArrayList<>();
        nodes.add(createRecommendChannelsItem());
        nodes.add(createLiveWindowItem());
        nodes.add(createRatingHotListItem());
        // Replaces the body item list with a new one rather than adding to the cleared list.
        cardInfoModel.getBody().setItems(nodes);
    }

    private ItemInfoModel createLiveWindowItem() {
        // Each live card item shares the 320 height and a scale of 1.0, so none of them enlarges
        // on focus; only width and type differ.
        ItemInfoModel itemInfo = new ItemInfoModel();
        itemInfo.getStyle().setW(ResourceUtil.getDimen(R.dimen.dimen_568dp));
        itemInfo.getStyle().setH(ResourceUtil.getDimen(R.dimen.dimen_320dp));
        itemInfo.setType(2022);
        itemInfo.getStyle().setScale(1.0F);
        return itemInfo;
    }

    private ItemInfoModel createRatingHotListItem() {
        ItemInfoModel itemInfo = new ItemInfoModel();
        itemInfo.getStyle().setW(ResourceUtil.getDimen(R.dimen.dimen_268dp));
        itemInfo.getStyle().setH(ResourceUtil.getDimen(R.dimen.dimen_320dp));
        itemInfo.setType(3010);
        itemInfo.getStyle().setScale(1.0F);
        return itemInfo;
    }

    private ItemInfoModel createRecommendChannelsItem() {
        ItemInfoModel itemInfo = new ItemInfoModel();
        itemInfo.getStyle().setW(ResourceUtil.getDimen(R.dimen.dimen_300dp));
        itemInfo.getStyle().setH(ResourceUtil.getDimen(R.dimen.dimen_320dp));
        itemInfo.setType(2023);
        itemInfo.getStyle().setScale(1.0F);
        return itemInfo;
    }

    private ItemInfoModel createVodPlayHistoryItem() {
        // Builds a 268x320 item of type 2024 in the same way as the other live card items.
        ItemInfoModel itemInfo = new ItemInfoModel();
        itemInfo.getStyle().setW(ResourceUtil.getDimen(R.dimen.dimen_268dp));
        itemInfo.getStyle().setH(ResourceUtil.getDimen(R.dimen.dimen_320dp));
        itemInfo.setType(2024);
        itemInfo.getStyle().setScale(1.0F);
        return itemInfo;
    }

    private String getAppStoreAction() {
        // Maps the build's OPR DVB type to the app store activity action. The comparison is
        // case-sensitive and exact.
        String type = Project.getInstance().getBuild().getOprDvbType();
        String appstoreAction = "";
        if ("bgc".equals(type)) {
            appstoreAction = "com.bgcgitv.dangbeimarket.action.activity";
        } else if ("sccn".equals(type)) {
            appstoreAction = "com.sccngitv.dvb.dangbei.action.activity";
        }
        return appstoreAction;
    }


    //设置直播卡的样式参数
    private void setLiveCardParams(CardInfoModel cardInfoModel) {
        cardInfoModel.setNeedModify(false);

        // Replaces any existing body style with a 3-column grid that has 56 horizontal padding on
        // each side and a 24 bottom margin.
        CardStyle bodyStyle = new CardStyle();
        bodyStyle.setPd_r(ResourceUtil.getDimen(R.dimen.dimen_56dp));
        bodyStyle.setPd_l(ResourceUtil.getDimen(R.dimen.dimen_56dp));
        bodyStyle.setMg_b(ResourceUtil.getDimen(R.dimen.dimen_24dp));
        bodyStyle.setLayout("grid");
        bodyStyle.setColumn("3");

        cardInfoModel.getBody().setStyle(bodyStyle);
    }


    //删除 id 为 6666 的大屏广告卡
    private void removeGiandScreenAdCard(CardUpdateMessage cardMessage) {
        // Returns early on a null message, a null page or an empty card list.
        if (cardMessage == null || cardMessage.pageInfoModel == null || ListUtils.isEmpty(cardMessage.pageInfoModel.getCards())) {
            return;
        }
        // Removes only the first card with id 6666 and returns at once, so any later card with
        // that id stays. Returning right after the removal also avoids walking the shifted
        // indices.
        for (int i = 0; i < cardMessage.pageInfoModel.getCards().size(); i++) {
            if (cardMessage.pageInfoModel.getCards().get(i).getId() == 6666) {
                cardMessage.pageInfoModel.getCards().remove(i);
                return;
            }
        }
    }


    private void removeLiveCard(List<CardInfoModel> cards) {
        // Finds the first type 144 card, logs its body item count and types for diagnosis, and
        // removes it. The break stops the loop after removal, so any later type 144 card remains.
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getType() == 144) {
                List<ItemInfoModel> items = cards.get(i).getBody().getItems();
                // The null and size check guards only the logging; removal happens whether or not
                // the card has items.
                if (items != null && items.size() > 0) {
                    LogUtils.d(TAG, "id is liveCard, items.size( = ", items.size());
                    for (ItemInfoModel item : items) {
                        LogUtils.d(TAG, "id is liveCard, item.type = ", item.getType());
                    }
                }
                LogUtils.d(TAG, "remove this card and rebuild");
                cards.remove(i);
                break;
            }
        }
    }
}
