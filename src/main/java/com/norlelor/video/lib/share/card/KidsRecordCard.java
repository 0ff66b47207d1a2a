/*
 * Watch-history card that rebuilds each incoming model through CardInfoBuildTool before
 * column-group handling. It refreshes itself from its current model when started and once after
 * the history database reload event. A static flag makes that event handled once per process:
 * instances created before it register an observer, the first to receive it sets the flag and
 * unregisters, and later instances skip registration. Clicks record the item and position, which
 * feed the click pingback and the focus rule applied after a refresh.
 */
package com.norlelor.video.lib.share.card;

import android.view.ViewGroup;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;
import com.norlelor.video.lib.share.album.label.CardInfoBuildTool;
import com.norlelor.video.lib.share.pingback2.PingbackParamsProvider;
import com.norlelor.video.lib.share.pingback2.PingbackValueHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 观看记录卡片
 */
public class KidsRecordCard extends ColumnGroupCard implements PingbackParamsProvider {

    /**
     * Static, so it is shared by all instances; once it is set, no new observer is registered and
     * any that are still registered return early.
     */
    private static boolean historyReloaded = false;

    private Object lock = new Object();
    /**
     * Set by KidsActionPolicy on every click; restoreFocus clears it unless the clicked item has
     * type 253.
     */
    private Item pendingItem;
    private int pendingPosition;
    private HistoryReloadObserver reloadObserver;

    class KidsActionPolicy extends CardActionPolicy {

        KidsActionPolicy(Card card) {
            super(card);
        }

        @Override
        protected void performItemClick(ViewGroup parent, int position, String blockId,
                Item item) {
            // Recorded before the base handling, so the click pingback and a later restoreFocus
            // see this item.
            pendingItem = item;
            pendingPosition = position;
            super.performItemClick(parent, position, blockId, item);
        }
    }

    @SubscribeOnType(sticky = true)
    private class HistoryReloadObserver implements IDataBus.Observer<String> {

        @Override
        public void update(String data) {
            if (historyReloaded) {
                return;
            }
            LogUtils.d("KidsRecordCard", "receive HISTORY_DB_RELOAD_COMPLETED event");
            historyReloaded = true;
            // Unregisters only this instance's observer; other instances keep theirs until
            // onDestroy.
            ExtendDataBus.getInstance().unRegister("history_db_reload_finished",
                    reloadObserver);
            getParent().updateCardModel(getModel()); // 刷新卡片
            restoreFocus();
        }
    }

    public KidsRecordCard() {
        if (!historyReloaded) {
            LogUtils.d("KidsRecordCard", "register HISTORY_DB_RELOAD_COMPLETED event");
            reloadObserver = new HistoryReloadObserver();
            ExtendDataBus.getInstance().register("history_db_reload_finished",
                    reloadObserver);
        }
    }

    @Override
    public UserActionPolicy createActionPolicy() {
        return new KidsActionPolicy(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("KidsRecordCard", "onDestroy");
        ExtendDataBus.getInstance().unRegister("history_db_reload_finished",
                reloadObserver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d("KidsRecordCard", "onStart update");
        // Reloads through the parent on every start, then applies the pending focus rule.
        getParent().updateCardModel(getModel()); // 刷新卡片
        restoreFocus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d("KidsRecordCard", "onStop");
    }

    private void restoreFocus() {
        // Example: after a click, if the current focus lies inside this card's block range, focus
        // jumps to the card's first position; focus elsewhere is left alone. Either way the
        // recorded click is consumed.
        if (pendingItem != null && pendingItem.getModel().getType() != 253) {
            int firstPos = getBody().getBlockLayout().getFirstPosition();
            int curPos = getParent().getRoot().getFocusPosition();
            // 刷新卡片后如果焦点在卡片范围内，则移动到卡片的第一个位置
            if (!getBody().getBlockLayout().isOutRang(curPos)) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d("KidsRecordCard", "onDataChange firstPos: " + firstPos);
                }
                getParent().getRoot().setFocusPosition(firstPos);
            }
            pendingItem = null;
        }
    }

    @Override
    public Map<String, String> getEventParams() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("cardpostlist", "");
        eventMap.put("itemlist", "");
        eventMap.put("resourcelist", "");
        eventMap.put("c1list", "");
        synchronized (lock) {
            // Uses the item and position of the last recorded click.
            PingbackValueHelper.buildBIValueMap(pendingPosition, pendingItem.getModel(), eventMap);
        }
        return eventMap;
    }

    @Override
    public Map<String, String> getCommonParams() {
        Map<String, String> commonMap = new HashMap<>();
        commonMap.put("cardpostlist", "");
        commonMap.put("itemlist", "");
        commonMap.put("resourcelist", "");
        commonMap.put("c1list", "");
        synchronized (lock) {
            // Adds one set of values per item, indexed by its position in the card.
            final int size = getItemCount();
            for (int i = 0; i < size; i++) {
                PingbackValueHelper.buildBIValueMap(i, getItem(i).getModel(), commonMap);
            }
        }
        return commonMap;
    }

    @Override
    public void setModel(CardInfoModel model) {
        LogUtils.d("KidsRecordCard", "parse Items");
        // The incoming model is replaced by the record-card model built from it before the
        // column-group trimming and grouping run.
        super.setModel(CardInfoBuildTool.buildChildRecordInfoCard(model));
    }
}
