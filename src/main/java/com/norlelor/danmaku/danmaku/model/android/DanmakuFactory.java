package com.norlelor.danmaku.danmaku.model.android;

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.Duration;
import com.norlelor.danmaku.danmaku.model.SimpleDanmaku;

/**
 * Makes danmakus of a type with the context's on-screen duration.
 */
public class DanmakuFactory {
    public static final long COMMON_DANMAKU_DURATION = 3800;

    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        BaseDanmaku danmaku = new SimpleDanmaku("");
        danmaku.type = type;
        danmaku.duration = new Duration(context == null ? COMMON_DANMAKU_DURATION : context.duration);
        return danmaku;
    }
}
