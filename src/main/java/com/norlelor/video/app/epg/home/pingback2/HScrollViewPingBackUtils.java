/*
 * Builds and posts a content-show pingback for an item in a card, overriding PingbackSender's
 * stub. sendContentShowPingBack2 walks from the item to its card and then to the card's page. It
 * takes the tab name, event id and page index from HomePingbackHelper, and gets the line, position
 * and BI fields through PingbackUtils2. It then sends one PingBackParams map via
 * postQYPingbackToMirror. getTabPingBackRpage picks the rpage prefix from the current tab's type,
 * and getSeatValue picks rseat from a person name or else the card line. When the page's first
 * item is a SuperMovieSellItem, qpid and c1 come from that sell item instead of the shown item.
 */
package com.norlelor.video.app.epg.home.pingback2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.home.data.TabInfo;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.SuperMovieSellItem;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.tab.ITabInfo;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.pingback2.PingbackSender;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshPingback;
import com.norlelor.video.lib.share.utils.JsonParamUtils;

import java.util.Map;

public class HScrollViewPingBackUtils extends PingbackSender.PingbackSenderStub {

    /**
     * Returns the person's name when the item is a person, else the 1-based card line. Negative
     * lines are clamped to 0 first, so cardLine -1 gives "1" and cardLine 2 gives "3".
     */
    private String getSeatValue(int cardLine, Item item) {
        int cardLineIndex = Math.max(cardLine, 0);
        String seatValue = getPersonName(item);

        if (TextUtils.isEmpty(seatValue)) {
            seatValue = String.valueOf(cardLineIndex + 1);
        }
        return seatValue;
    }

    /**
     * Reads data.name only when the model's data type is "person". A null item, model or data, or
     * a missing name, yields null, which getSeatValue treats as empty.
     */
    private String getPersonName(Item item) {
        String person = null;
        if (item != null) {
            ItemInfoModel itemInfoModel = item.getModel();

            if (itemInfoModel != null) {
                if ("person".equals(itemInfoModel.getData_type())) {
                    JSONObject object = itemInfoModel.getData();
                    if (object != null) {
                        Object result = object.get("name");
                        if (result != null) {
                            person = result.toString();
                        }
                    }
                }
            }
        }
        return person;
    }

    /**
     * For a BI tab whose name is longer than three characters, the first three characters are
     * dropped and the rest follows pt_aitab_, so "abcMovie" becomes "pt_aitab_Movie". Every other
     * case, including a current tab that is not a TabInfo, gives pt_tab_ plus the full name.
     */
    protected String getTabPingBackRpage(String tabName) {
        String rpage = "";
        ITabInfo currentTabInfo = HomePingbackHelper.getInstance().getCurrentTab();
        if (currentTabInfo instanceof TabInfo) {
            TabInfo newTabInfo = (TabInfo) currentTabInfo;
            if (HomePingbackHelper.getInstance().isBiTab(newTabInfo.getTabFunType())
                    && !StringUtils.isEmpty(tabName)
                    && tabName.length() > 3) {
                rpage = "pt_aitab_" + tabName.substring(3, tabName.length());
            } else {
                rpage = "pt_tab_" + tabName;
            }
        } else {
            rpage = "pt_tab_" + tabName;
        }
        return rpage;
    }

    @Override
    public void sendContentShowPingBack2(Item item, int cardLine) {
        // Returns without sending when the item, its card or the card's page is missing, since the
        // line, position and block fields all need the full chain.
        if (item == null) {
            return;
        }
        Card card = item.getParent();
        if (card == null) {
            return;
        }
        Page page = card.getParent();
        if (page == null) {
            return;
        }
        String tabName = HomePingbackHelper.getInstance().getCurrentTabName();
        String currentEventId = HomePingbackHelper.getInstance().getCurrentEventId();
        String count = HomePingbackHelper.getInstance().getPageIndex();
        String rpage;
        // These fields start as empty strings and are filled below only when the sell page or the
        // BI map supplies them.
        String rSeat = "";
        String superMovieC1 = "";
        String sc1 = "";
        String qpId = "";
        String cardPostlist = "";
        String itemList = "";
        String resourcelist = "";
        String superMovieC1List = "";
        String bi_pingback = "";
        String tabResource = "";
        String picType = "";
        String titleType = "";
        String reasonId = "";
        rpage = getTabPingBackRpage(tabName);
        // A SuperMovieSellItem at page index 0 marks the sell page; there c1 and sc1 are both "1".
        if (page.getItem(0) instanceof SuperMovieSellItem) {
            sc1 = superMovieC1 = "1";
        }

        // line is made 1-based here, and cardline is offset the same way. itemCardLine stays
        // 0-based for setBiPingbackV2 below.
        int line = PingbackUtils2.getLine(page, card, item) + 1;
        int itemCardLine = PingbackUtils2.getCardLine(item);
        String cardLineStr = String.valueOf(itemCardLine + 1);
        String allLine = String.valueOf(card.getAllLine());
        String blockModule = PingbackUtils2.getCardShowBlockValue(card.getModel());
        if (page.getItem(0) instanceof SuperMovieSellItem) {
            SuperMovieSellItem sellItem = (SuperMovieSellItem) page.getItem(0);
            qpId = sellItem.getSelectedQipuid();
        }
        tabResource = HomePingbackHelper.getInstance().getCurrentTabId();
        // The BI values replace the defaults only when the map exists; a key absent from the map
        // yields null.
        Map<String, String> biRelevantBlockContent = PingbackUtils2.getBiMaps(card, item);
        if (biRelevantBlockContent != null) {
            cardPostlist = biRelevantBlockContent.get("cardpostlist");
            itemList = biRelevantBlockContent.get("itemlist");
            resourcelist = biRelevantBlockContent.get("resourcelist");
            superMovieC1List = biRelevantBlockContent.get("c1list");
            picType = biRelevantBlockContent.get("pictype");
            titleType = biRelevantBlockContent.get("titletype");
            bi_pingback = biRelevantBlockContent.get("bi_pingback");
            reasonId = biRelevantBlockContent.get("reasonid");
        }
        String cardRank = PingbackUtils2.getCardRank(card);
        // position is the card's 0-based index in the page plus one; column is passed as empty
        // through addNoEmpty.
        PingBackParams secondStagePB = new PingBackParams();
        secondStagePB.add("t", "21")
                .add("bstp", "1")
                .add("rpage", rpage)
                .add("block", "bt_card_" + blockModule)
                .add("qpid", qpId)
                .add("sqpid", qpId)
                .add("c1", superMovieC1)
                .add("sc1", sc1)
                .add("line", "" + line)
                .add("cardline", "" + cardLineStr)
                .add("ce", currentEventId)
                .add("count", count)
                .add("allline", allLine)
                .add("cardrank", cardRank)
                .add("cardpostlist", cardPostlist)
                .add("itemlist", itemList)
                .add("resourcelist", resourcelist)
                .add("c1list", superMovieC1List)
                .add("tabresource", tabResource)
                .add("pictype", picType)
                .add("titletype", titleType)
                .add("bi_pingback", bi_pingback)
                .add("reasonid", reasonId)
                .add("position", String.valueOf(page.getCardIndex(card) + 1))
                .addNoEmpty("column", "")
                .addNoEmpty("req_timing", RefreshPingback.getActiveDataFrom());
        // rseat, c1, r and t are added again after the block-level fields. Which value a repeated
        // key ends with depends on PingBackParams.add.
        rSeat = getSeatValue(cardLine, item);
        // Outside the sell page, c1 and r come from the item's own chnId and qipuId, each
        // defaulting to an empty string.
        if (!(page.getItem(0) instanceof SuperMovieSellItem)) {
            if (item.getModel() != null) {
                superMovieC1 = JsonParamUtils.getString(item.getModel().getData(), "chnId", "");
                qpId = JsonParamUtils.getString(item.getModel().getData(), "qipuId", "");
            }
        }
        secondStagePB.add("rseat", rSeat)
                .add("c1", superMovieC1)
                .add("r", qpId)
                .add("t", "36");
        // itemCardLine is passed here still 0-based.
        PingbackUtils2.setBiPingbackV2(card, secondStagePB, itemCardLine);

        Map<String,String> secondStagePBData = secondStagePB.build();
        // Posts only when build yields a non-empty map.
        if (secondStagePBData != null && !secondStagePBData.isEmpty()) {
            PingBack.getInstance().postQYPingbackToMirror(secondStagePBData);
        }
    }
}
