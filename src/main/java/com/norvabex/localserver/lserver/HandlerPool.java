/*
 * Keeps a synchronized list of live CHandler objects and starts each added handler on
 * TaskManager2. Once more than three handlers are registered, it counts M3U8 and TS handlers. For
 * each kind above three, it closes handlers in list order until three remain: five TS handlers
 * means the first two in the list are closed. closeAll sets a flag that makes addHandler throw
 * while closing is under way.
 */
package com.norvabex.localserver.lserver;

import com.norvabex.base.task.TaskManager2;
import com.norvabex.base.utils.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class HandlerPool implements HandlerRegistry {
    private AtomicInteger handlerCount = new AtomicInteger(0);
    private final List<CHandler> handlers = Collections.synchronizedList(new ArrayList<CHandler>());
    /**
     * True only while closeAll runs; addHandler throws during that time.
     */
    private volatile boolean closing = false;

    public List<CHandler> getHandlers() {
        return handlers;
    }

    @Override
    public void closeAll() {
        closing = true;
        // Loops over a copy so the list can change while handlers close.
        for (CHandler handler : new ArrayList<>(handlers)) {
            handler.close();
        }
        closing = false;
    }

    @Override
    public void removeHandler(CHandler handler) {
        handlers.remove(handler);
        handlerCount.getAndDecrement();
    }

    @Override
    public void addHandler(CHandler handler) throws Exception{
        if (closing) {
            throw new Exception();
        }

        handlers.add(handler);
        handlerCount.getAndIncrement();

        // The handler is counted and listed before it starts running.
        TaskManager2.getInstance().runTask(handler);

        // The kind checks run only when the total is above three; a handler that is neither kind
        // is never closed here.
        if (handlerCount.get() > 3) {
            int tsCount = 0;
            int m3u8Count = 0;

            for (final CHandler h : new ArrayList<>(handlers)) {
                if (h.isM3U8Thread()) {
                    m3u8Count++;
                } else if (h.isTsDataThread()) {
                    tsCount++;
                }
            }

            // keep at most 3 handlers of each kind
            if (tsCount > 3) {
                Logger2.warn("has remain tsThread: " + tsCount);
                for (final CHandler h : new ArrayList<>(handlers)) {
                    if (h.isTsDataThread()) {
                        h.close();
                        tsCount--;

                        if (tsCount <= 3) {
                            break;
                        }
                    }
                }
            }

            if (m3u8Count > 3) {
                Logger2.warn("has remain m3u8Thread: " + m3u8Count);
                for (final CHandler h : new ArrayList<>(handlers)) {
                    if (h.isM3U8Thread()) {
                        h.close();
                        m3u8Count--;

                        if (m3u8Count <= 3) {
                            break;
                        }
                    }
                }
            }
        }
    }
}
