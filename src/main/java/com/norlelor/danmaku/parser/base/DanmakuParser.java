package com.norlelor.danmaku.parser.base;

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.danmaku.danmaku.model.DanmakuTimer;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
import com.norlelor.danmaku.danmaku.model.android.displayer.AndroidDisplayer;

/**
 * Turns a source's data into danmakus once, on the first getDanmakus(); resultCode tells how
 * parsing went (1000 success, 11xx errors).
 */
public abstract class DanmakuParser {
    protected DanmakuSource<?> source;
    protected DanmakuList danmakus;
    protected BaseDanmaku lastDanmaku;
    protected int resultCode;
    protected DanmakuContext danmakuContext;
    protected DanmakuTimer timer;
    protected float density = 1f;

    public DanmakuParser setContext(DanmakuContext context) {
        this.danmakuContext = context;
        return this;
    }

    public DanmakuParser setDisplayer(AndroidDisplayer displayer) {
        this.density = displayer.getDensity();
        return this;
    }

    public DanmakuParser setTimer(DanmakuTimer timer) {
        this.timer = timer;
        return this;
    }

    public DanmakuParser load(DanmakuSource<?> source) {
        this.source = source;
        this.danmakus = null;
        this.resultCode = 0;
        return this;
    }

    public DanmakuList getDanmakus() {
        if (danmakus != null) {
            return danmakus;
        }
        danmakus = load();
        if (source != null) {
            source.release();
        }
        return danmakus;
    }

    public BaseDanmaku getLastDanmaku() {
        return lastDanmaku;
    }

    public int getResultCode() {
        return resultCode;
    }

    protected abstract DanmakuList load();
}
