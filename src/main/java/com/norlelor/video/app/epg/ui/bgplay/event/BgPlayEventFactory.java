/*
 * Builds typed events with their payload and reads it back. Each create method and its getter
 * share a fixed key: 10 and 11 hold the start and end positions, 12 holds the focus position and 7
 * holds the timestamp.
 */
package com.norlelor.video.app.epg.ui.bgplay.event;

/**
 * 事件使用的数据都通过事件factory创建.
 * */
public class BgPlayEventFactory {

    public static BgPlayEvent createDataAddEvent(int startPosition, int endPosition) {
        BgPlayEvent event = new BgPlayEvent(BgPlayEventType.DATA_ADD_ITEMS);
        event.putData(10, startPosition);
        event.putData(11, endPosition);
        return event;
    }

    public static BgPlayEvent createFocusLostEvent(int focusPosition) {
        BgPlayEvent event = new BgPlayEvent(BgPlayEventType.ITEM_VIEW_FOCUS_LOST);
        event.putData(12, focusPosition);
        return event;
    }

    public static BgPlayEvent createActivityResumeEvent(long timestamp) {
        BgPlayEvent event = new BgPlayEvent(BgPlayEventType.ACTIVITY_ON_RESUME);
        event.putData(7, timestamp);
        return event;
    }

    /**
     * The getters unbox the stored value, so calling one on an event that lacks its key throws
     * NullPointerException; use each only on events of the matching type.
     */
    public static long getTimestamp(BgPlayEvent event) {
        return event.getData(7);
    }

    public static int getFocusPosition(BgPlayEvent event) {
        return event.getData(12);
    }

    public static int getStartIndex(BgPlayEvent event) {
        return event.getData(10);
    }

    public static int getEndIndex(BgPlayEvent event) {
        return event.getData(11);
    }
}
