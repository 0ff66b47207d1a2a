package com.norlelor.danmaku.danmaku.model.android;

import com.norlelor.danmaku.danmaku.model.DanmakuTimer;
import com.norlelor.danmaku.danmaku.model.android.displayer.AndroidDisplayer;
import com.norlelor.danmaku.parser.base.DanmakuParser;

/**
 * Settings and shared objects of one danmaku player: factory, parser, displayer and timer.
 */
public class DanmakuContext {
    public final DanmakuFactory danmakuFactory = new DanmakuFactory();
    public int globalFlags;
    public long duration = DanmakuFactory.COMMON_DANMAKU_DURATION;
    private DanmakuParser parser;
    private final AndroidDisplayer displayer = new AndroidDisplayer();
    private final DanmakuTimer timer = new DanmakuTimer();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuParser getParser() {
        return parser;
    }

    public void setParser(DanmakuParser parser) {
        this.parser = parser;
    }

    public AndroidDisplayer getDisplayer() {
        return displayer;
    }

    public DanmakuTimer getTimer() {
        return timer;
    }
}
