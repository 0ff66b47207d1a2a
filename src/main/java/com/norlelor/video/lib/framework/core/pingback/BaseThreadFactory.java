/*
 * Builds threads named from a prefix plus a counter that starts at 1, so the first thread is
 * "BaseThreadFactory #1"; subclasses change namePrefix to rename them.
 */
package com.norlelor.video.lib.framework.core.pingback;

import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工厂，按名称前缀加序号构造线程
 */
public class BaseThreadFactory implements ThreadFactory {
    /**
     * Atomic so that concurrent newThread calls never get the same number.
     */
    final protected AtomicInteger count = new AtomicInteger(1);
    protected String namePrefix = "BaseThreadFactory";

    @Override
    public Thread newThread( @NonNull Runnable r) {
        return new Thread(r, namePrefix + " #" + count.getAndIncrement());
    }

}
