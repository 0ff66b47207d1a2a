/*
 * Sends one card render pingback as two maps, one posted to the mirror and one through
 * postPingBackToLongYuan, both carrying the same tab, card name, session id, render time, render
 * count, line and item list. The item list comes from the card's own common params when the card
 * provides a non-null map, otherwise from the BI map built for the card and item.
 */
package com.norlelor.video.lib.share.pingback;

import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback2.PingbackParamsProvider;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;

import java.util.Map;
import java.util.UUID;

public class CardPingbackSender {
    /**
     * Generated once per sender with dashes removed, and sent as ce in one map and e in the other,
     * so every send from this instance reuses the same value.
     */
    private String sessionId = UUID.randomUUID().toString().replaceAll("-", "");

    public void sendPingbacks(Card card, long renderDuration, int renderCount, Item item) {
        //card == null, 不打点, 防止出现空指针异常
        if (card == null) {
            return;
        }

        String itemlist = "";
        boolean needFetchItemListFromBiMap = true;

        //  1,先从卡片对象里面拿itemlist
        if (card instanceof PingbackParamsProvider) {
            Map<String, String> params = ((PingbackParamsProvider) card).getCommonParams();
            if (params != null) {
                itemlist = params.get("itemlist");
                // A non-null params map wins even without an itemlist key, leaving itemlist null
                // instead of falling back to the BI map.
                needFetchItemListFromBiMap = false;
            }
        }

        //  2.如果卡片对象没有itemlist，则从biMap中获取
        if (needFetchItemListFromBiMap) {
            Map<String, String> biMap = PingbackUtils2.getBiMaps(card, item);
            if (biMap != null) {
                itemlist = biMap.get("itemlist");
            }
        }

        PingBackParams qyParams = new PingBackParams();

        qyParams.add("t", "21")
                .add("bstp", "1")
                .add("rpage", "tab_".concat(PingBackCollectionFieldUtils.getTabName()))
                .add("block", "card_".concat(card.getModel().getName()))
                .add("ce", sessionId)
                .add("pbv", "")
                .add("c1", "")
                .add("qpid", "")
                .add("td", String.valueOf(renderDuration))
                .add("itemreason", String.valueOf(renderCount))
                .add("cardline", String.valueOf(item.getLine() + 1))
                .add("itemlist", itemlist);


        Map<String, String> qy = qyParams.build();

        // pingback上传至消息器
        PingBack.getInstance().postQYPingbackToMirror(qy);

        PingBackParams lyParams = new PingBackParams();
        //  sessionId和上面保持一致
        lyParams.add("t", "21")
                .add("bstp", "1")
                .add("qtcurl", "tab_".concat(PingBackCollectionFieldUtils.getTabName()))
                .add("block", "card_".concat(card.getModel().getName()))
                .add("e", sessionId)
                .add("pbv", "")
                .add("s2", "")
                .add("s3", "")
                .add("s4", "")
                .add("c1", "")
                .add("qpid", "")
                //  和上面保持一致
                .add("td", String.valueOf(renderDuration))
                .add("itemreason", String.valueOf(renderCount))
                .add("cardline", String.valueOf(item.getLine() + 1))
                .add("itemlist", itemlist);

        Map<String, String> ly = lyParams.build();

        PingBack.getInstance().postPingBackToLongYuan(ly);
    }
}
