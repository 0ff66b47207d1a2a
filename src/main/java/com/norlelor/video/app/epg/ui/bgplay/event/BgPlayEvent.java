/*
 * Carries one background-play event: its type, the priority and delay the publisher reads, the
 * types it cancels when queued, and an integer-keyed payload filled by the factory. Its identity
 * is its type alone.
 */
package com.norlelor.video.app.epg.ui.bgplay.event;

import android.os.SystemClock;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class BgPlayEvent {
    /**
     * 当前事件的处理方式, 默认为低优先, 即放入延迟队列, 并且和其他邻近的排它事件互斥
     */
    public BgPlayEventPriority priority = BgPlayEventPriority.PRIORITY_LOW;
    /**
     * 与当前事件之间互斥的事件列表.
     */
    public final List<BgPlayEventType> exclusiveTypes;
    public final BgPlayEventType eventType;
    /**
     * 用来消息延时发送. 不影响优先级
     */
    public int delayMs;

    /**
     * Payload keyed by small integers; the factory decides which key holds which value.
     */
    private final SparseArray<Object> dataMap;

    public BgPlayEvent(BgPlayEventType type) {
        this.eventType = type;
        dataMap = new SparseArray<>(0);
        exclusiveTypes = new ArrayList<>(0);
    }

    public static long getCurrentTime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Returns null for an absent key; the cast is unchecked, so a wrong T fails with
     * ClassCastException where the caller assigns the result.
     */
    public <T> T getData(int dataKey) {
        return (T) dataMap.get(dataKey);
    }

    public void putData(int dataKey, Object object) {
        dataMap.put(dataKey, object);
    }

    /**
     * Compares only eventType, in step with hashCode, so events with different payload, priority
     * or delay are equal.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return (o instanceof BgPlayEvent) && this.eventType == ((BgPlayEvent) o).eventType;
    }

    public int hashCode() {
        return eventType.hashCode();
    }

    public String toString() {
        return "{\"eventType\":\"" + eventType + "\",\"priority\":" + priority + ",\"dataMap\":" + dataMap + ",\"delayTimeMs\":" + delayMs + '}';
    }
}
