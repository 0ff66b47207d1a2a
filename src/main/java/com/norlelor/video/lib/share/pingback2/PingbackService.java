/*
 * Declares the item pingback operations. These compose parameter maps for items and post item,
 * compose, vip and subscribe click pingbacks. They also derive the subscribe block and rseat and
 * save extra click and tab info. PingbackServiceStub gives implementations an asInterface cast and
 * a getInterface that returns the object itself.
 */
package com.norlelor.video.lib.share.pingback2;

import android.content.Context;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.model.ClickPingbackInfo;
import com.norlelor.video.lib.share.uikit2.action.data.SubscribeBtnActionData;

import java.util.HashMap;

public interface PingbackService extends IInterfaceWrapper {


    boolean onItemClicking(Item item, Context context);

    HashMap<String, String> composeCommonItemPingMap(Context context, String strTab, Item item, Object... objArr);

    HashMap<String, String> newComposeCommonItemPingMap(Context context, String strTab, Item item, Object... objArr);

    void newItemClickForPingbackPost(HashMap<String, String> pingbackModelMap);

    void itemClickForPingbackPost(HashMap<String, String> pingbackModelMap);

    void composeClickForPingbackPost(Context context, ClickPingbackInfo clickInfo, Item item);

    void composeClickForPingbackPost2(Context context, ClickPingbackInfo clickInfo, Item item);

    void composeAILookClickForPingbackPost(Context context, ClickPingbackInfo clickInfo, Item item);

    void vipInfoClickForPingbackPost(Context context, ClickPingbackInfo pingbackInfo, Item item, String type, String vipCard);

    void vipInfoClickForPingbackPost2(Context context, ClickPingbackInfo pingbackInfo, Item item, String type, String vipCard);

    void subscribeClickForPingbackPost(Context context, SubscribeBtnActionData action, Item item);

    String getSubscribeRseat(SubscribeBtnActionData action);

    String getSubscribeBlock(SubscribeBtnActionData action);

    void setGuessAIRecommendClickIndex(int index);

    HashMap<String, String> composeCommonPingbackInfo(Context context, String fromEvent, Item item);

    void saveBIInfoForClick(HashMap<String, String> ext, Item item);

    void composeTabInfo(Context context, HashMap<String, String> pingbackModelMap);

    void saveEx1ForPlayerFromInsertCard(Item item, int page, String strItemName, String tabSrc, int pos,
                                        String fromCardInfo);

    public static abstract class PingbackServiceStub implements PingbackService {
        public static PingbackService asInterface(Object obj) {
            // Returns null for null or for any object that does not implement PingbackService;
            // otherwise it returns the same object cast.
            if (obj == null || !(obj instanceof PingbackService)) {
                return null;
            }
            return (PingbackService) obj;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }

}
