package com.norlelor.danmaku.render;

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
import com.norlelor.danmaku.parser.base.DanmakuParser;

/**
 * A view that shows danmakus: what its owner (the presenter) calls on it.
 */
public interface DanmakuView2 {

    interface OnDanmakuClickListener {
        boolean onDanmakuClick(DanmakuList danmakus);
    }

    void setViewId(int vid);

    void setVisibility(int visibility);

    void enableDanmakuDrawingCache(boolean enabled);

    void setTouchFlag(boolean flag);

    void setCallback(DanmakuHandler.Callback callback);

    OnDanmakuClickListener getOnDanmakuClickListener();

    void prepare(DanmakuParser parser, DanmakuContext config);

    void addDanmaku(BaseDanmaku item);

    void addDanmakus(DanmakuList danmakus);

    DanmakuList getCurrentVisibleDanmakus();

    void removeAllDanmakus(boolean isClearDanmakusOnScreen);

    void clearDanmakusOnScreen();

    void start();

    void start(long position);

    void pause();

    void resume();

    boolean isPaused();

    void seekTo(Long ms);

    void show();

    void showAndResumeDrawTask(Long position);

    void hide();

    long hideAndPauseDrawTask();

    boolean isShown();

    void release();
}
