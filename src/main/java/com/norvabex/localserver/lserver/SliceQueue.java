package com.norvabex.localserver.lserver;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The local server's pages: a fixed pool split into idle pages and queued (active) pages, in the
 * order they were queued. A page's frameCount is its segment id.
 */
public class SliceQueue {
    private final LinkedList<StreamPage> idle = new LinkedList<StreamPage>();
    private final LinkedList<StreamPage> active = new LinkedList<StreamPage>();

    public SliceQueue(StreamPage[] pool) {
        resetSlices(pool);
    }

    public synchronized void resetSlices(StreamPage[] pool) {
        idle.clear();
        active.clear();
        for (StreamPage page : pool) {
            idle.add(page);
        }
    }

    /**
     * An idle page, emptied; when none is idle the oldest queued page is dropped and reused.
     */
    public synchronized StreamPage takeIdleSlice() {
        StreamPage page = idle.isEmpty() ? active.removeFirst() : idle.removeFirst();
        page.reset();
        return page;
    }

    public synchronized void returnIdleSlice(StreamPage page) {
        active.remove(page);
        page.reset();
        if (!idle.contains(page)) {
            idle.add(page);
        }
    }

    /**
     * Queues a finished page; it can be served from now on.
     */
    public synchronized void addSlice(StreamPage page) {
        idle.remove(page);
        page.completed = true;
        if (!active.contains(page)) {
            active.add(page);
        }
    }

    public synchronized List<StreamPage> getWindow() {
        return new ArrayList<StreamPage>(active);
    }

    public synchronized StreamPage findByIndex(int id) {
        for (StreamPage page : active) {
            if (page.frameCount == id) {
                return page;
            }
        }
        return null;
    }

    public synchronized StreamPage findLastReady() {
        for (int i = active.size() - 1; i >= 0; i--) {
            if (active.get(i).ready) {
                return active.get(i);
            }
        }
        return null;
    }

    /**
     * Frees the queued pages with an id below the given one.
     */
    public synchronized void releaseBefore(int id) {
        release(id - 1);
    }

    /**
     * Frees the queued pages with an id up to the given one.
     */
    public synchronized void releaseUpTo(int id) {
        release(id);
    }

    private void release(int lastId) {
        for (StreamPage page : new ArrayList<StreamPage>(active)) {
            if (page.frameCount <= lastId) {
                returnIdleSlice(page);
            }
        }
    }

    public synchronized void clearAll() {
        for (StreamPage page : new ArrayList<StreamPage>(active)) {
            returnIdleSlice(page);
        }
    }

    public synchronized int activeCount() {
        return active.size();
    }

    public synchronized boolean hasActiveSlices() {
        return !active.isEmpty();
    }

    /**
     * Whether at least count pages are idle.
     */
    public synchronized boolean hasAtLeast(int count) {
        return idle.size() >= count;
    }

    public synchronized boolean canAcceptMore() {
        return !idle.isEmpty();
    }
}
