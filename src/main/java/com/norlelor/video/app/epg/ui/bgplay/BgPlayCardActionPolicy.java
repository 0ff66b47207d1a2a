/*
 * Turns page scroll start and stop callbacks into play events on the publisher that the owning
 * card hands over in its constructor. Both callbacks do nothing while no publisher is set. Only
 * the scroll-start event is raised to high priority; the stop event keeps the priority a new event
 * gets by default.
 */
package com.norlelor.video.app.epg.ui.bgplay;

import android.view.ViewGroup;

import com.norlelor.uikit.card.Card;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEvent;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventPriority;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventType;
import com.norlelor.video.app.epg.ui.bgplay.l.EventPublisher;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;

/**
 * 动作策略
 */
public class BgPlayCardActionPolicy extends CardActionPolicy {
    private EventPublisher eventDispatcher;

    private String tag = LogRecordUtils.buildLogTag(this, "BgPlayCardActionPolicy");

    public BgPlayCardActionPolicy(Card card) {
        super(card);
    }

    /**
     * Called from the card's constructor, so the publisher is in place before any scroll callback
     * can arrive.
     */
    public void setEventDispatcher(EventPublisher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    @Override
    public void onScrollStart(ViewGroup contentView) {
        if (eventDispatcher != null) {
            // 滚动开始事件以高优先级发送
            BgPlayEvent event = new BgPlayEvent(BgPlayEventType.PAGE_ON_SCROLL_START);
            event.priority = BgPlayEventPriority.PRIORITY_HIGH;
            eventDispatcher.sendEvent(event);
        }
    }

    @Override
    public void onScrollStop(ViewGroup contentView) {
        if (eventDispatcher != null) {
            eventDispatcher.sendEvent(new BgPlayEvent(BgPlayEventType.PAGE_ON_SCROLL_STOP));
        }
    }

}
