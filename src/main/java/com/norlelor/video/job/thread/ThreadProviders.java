/*
 * Holds the process-wide ThreadProvider; getProvider returns null until setProvider is called.
 */
package com.norlelor.video.job.thread;

public class ThreadProviders {
    private static ThreadProvider provider;

    public static ThreadProvider getProvider() {
        return provider;
    }

    public static void setProvider(ThreadProvider provider) {
        ThreadProviders.provider = provider;
    }
}
