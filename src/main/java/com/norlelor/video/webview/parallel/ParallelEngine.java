package com.norlelor.video.webview.parallel;

/**
 * Whether a page's HTML may be requested in parallel with the web view's start-up.
 */
public class ParallelEngine {
    private static final ParallelEngine INSTANCE = new ParallelEngine();
    private volatile boolean parallelSessionEnabled;

    public static ParallelEngine getInstance() {
        return INSTANCE;
    }

    public void setParallelSessionEnabled(boolean enabled) {
        parallelSessionEnabled = enabled;
    }
}
