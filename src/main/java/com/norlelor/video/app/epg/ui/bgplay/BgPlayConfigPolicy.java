/*
 * Chooses the background play action from whether the bound play view currently has focus. It
 * observes item view bind and unbind events: a bind stores the view carried by the event and an
 * unbind clears it. getPlayAction returns the configured item-focused action while that view has
 * focus, the tab-focused action while it does not, and STOP_PLAY when no view is bound. The
 * controller queries it when playback starts, switches or loses focus, so the answer tracks the
 * latest bind state.
 */
package com.norlelor.video.app.epg.ui.bgplay;

import android.view.View;

import com.norlelor.video.app.epg.ui.bgplay.config.BgPlayAction;
import com.norlelor.video.app.epg.ui.bgplay.config.BgPlayConfig;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEvent;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventType;
import com.norlelor.video.app.epg.ui.bgplay.l.BgPlayEventObserver;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 关注播放相关设置的部件
 */
public class BgPlayConfigPolicy implements BgPlayEventObserver {
    private final BgPlayConfig playConfig;
    private View playView;

    /**
     * Static, so each new instance replaces the tag used by all instances.
     */
    private static String tag;

    public BgPlayConfigPolicy() {
        tag = LogRecordUtils.buildLogTag(this, "BgPlayConfigPolicy");
        playConfig = new BgPlayConfig();
    }
    
    public BgPlayAction getPlayAction() {
        BgPlayAction action;
        
        // Focus is read at call time, so the same policy can answer differently as focus moves
        // between the item and the tab.
        if (playView == null) {
            LogUtils.e(tag, "getStartPlayAction: playView is null");
            action = BgPlayAction.STOP_PLAY;
        } else if (playView.hasFocus()) {
            action = playConfig.getItemFocusedAction();
        } else {
            action = playConfig.getTabFocusedAction();
        }

        LogUtils.i(tag, "getPlayAction: action=", action);
        return action;
    }

    public void onItemViewBind(BgPlayEvent event) {
        LogUtils.d(tag, "onItemViewBind");
        // The view comes from data key 9 of the event; until the first bind, getPlayAction returns
        // STOP_PLAY.
        playView = event.getData(9);
    }

    public void onItemViewUnBind() {
        LogUtils.d(tag, "onItemViewUnBind");
        playView = null;
    }

    //=========================================================
    // 设置监听事件
    //=========================================================

    @Override
    public List<BgPlayEventType> getInterestingType() {
        List<BgPlayEventType> events = new ArrayList<>(2);
        events.add(BgPlayEventType.ITEM_VIEW_ON_BIND);
        events.add(BgPlayEventType.ITEM_VIEW_ON_UNBIND);
        return events;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Arguments that are not a BgPlayEvent, and event types other than bind and unbind, are
        // ignored.
        if (arg instanceof BgPlayEvent) {
            BgPlayEvent event = (BgPlayEvent) arg;
            switch (event.eventType) {
                case ITEM_VIEW_ON_BIND:
                    onItemViewBind(event);
                    break;
                case ITEM_VIEW_ON_UNBIND:
                    onItemViewUnBind();
                    break;
                default:
                    break;
            }
        }
    }
}
