package com.norlelor.danmaku.danmaku.model.android;

import com.norlelor.danmaku.danmaku.model.DanmakuList;

/**
 * System danmakus (notices of the player) kept apart from the users' ones.
 */
public class SystemDanmakuHolder {
    public final DanmakuList danmakus = new DanmakuListImpl();
}
