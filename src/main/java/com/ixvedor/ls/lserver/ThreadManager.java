/*
 * Tracks live CHandler connections in a synchronized list plus a counter, starting each as a
 * detached task when it is added. Once more than three are registered, addThread counts m3u8 and
 * ts handlers and shuts down the earliest-added surplus of each kind. Handlers leave through
 * removeThread when their call() finishes, and stopAll shuts every one down while refusing new
 * additions.
 */
package com.ixvedor.ls.lserver;

import app.log.Logger2;
import app.task.TaskManager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager implements ThreadRegistry {
    private AtomicInteger threadCount = new AtomicInteger(0);
    /**
     * Always copied before iterating, because shutting a handler down makes it call removeThread
     * on this list.
     */
    private final List<CHandler> threads = Collections.synchronizedList(new ArrayList());
    /**
     * True only while stopAll runs.
     */
    private volatile boolean closed = false;

    @Override
    public void addThread(CHandler conn) throws Exception {
        if (!this.closed) {
            this.threads.add(conn);
            this.threadCount.getAndIncrement();
            // Added to the list before submission, so a handler that finishes immediately still
            // finds itself there to remove.
            TaskManager2.getInstance().submitDetached(conn);
            if (this.threadCount.get() > 3) {
                List<CHandler> handlers = new ArrayList(this.threads);
                int tsThread = 0;
                int m3u8Thread = 0;

                Iterator iterator;
                CHandler thread;
                for (iterator = handlers.iterator(); iterator.hasNext(); ) {
                    thread = (CHandler) iterator.next();
                    // hasDecoderData is checked first, so a handler is counted in one kind only.
                    if (thread.hasDecoderData()) {
                        ++m3u8Thread;
                    } else if (thread.hasDecoderEnded()) {
                        ++tsThread;
                    }
                }

                // Keep at most three connections of each kind
                if (tsThread > 3) {
                    Logger2.warn("has remain tsThread: " + tsThread);
                    handlers = new ArrayList(this.threads);
                    iterator = handlers.iterator();

                    while (iterator.hasNext()) {
                        thread = (CHandler) iterator.next();
                        if (!thread.hasDecoderData() && thread.hasDecoderEnded()) {
                            // shutdown() waits until the handler's call() has ended, so this
                            // thread blocks for each one; e.g. with five ts handlers the first two
                            // in list order are shut.
                            thread.shutdown();
                            --tsThread;
                            if (tsThread <= 3) {
                                break;
                            }
                        }
                    }
                }

                if (m3u8Thread > 3) {
                    Logger2.warn("has remain m3u8Thread: " + m3u8Thread);
                    handlers = new ArrayList(this.threads);
                    iterator = handlers.iterator();

                    while (iterator.hasNext()) {
                        thread = (CHandler) iterator.next();
                        if (thread.hasDecoderData()) {
                            thread.shutdown();
                            --m3u8Thread;
                            if (m3u8Thread <= 3) {
                                break;
                            }
                        }
                    }
                }

            }
        } else {
            // Refusing while closed lets ServerThread close the new socket.
            throw new Exception();
        }
    }

    @Override
    public void stopAll() {
        this.closed = true;
        List<CHandler> list = new ArrayList(this.threads);
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            CHandler conn = (CHandler) iterator.next();
            conn.shutdown();
        }

        // Cleared again so the registry accepts connections after stopAll.
        this.closed = false;
    }

    @Override
    public void removeThread(CHandler conn) {
        this.threads.remove(conn);
        this.threadCount.getAndDecrement();
    }
}
