package com.norlelor.danmaku.ui.widget;

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
import com.norlelor.danmaku.parser.base.DanmakuParser;
import com.norlelor.danmaku.render.DanmakuController;
import com.norlelor.danmaku.render.DanmakuHandler;
import com.norlelor.danmaku.render.DanmakuView2;

/**
 * The danmaku calls that the canvas-drawn views (DanmakuView, DanmakuSurfaceView, DanmakuTextureView,
 * DanmakuGLSurfaceView) hand on to their DanmakuViewCore as they are; each view keeps what its own
 * kind of drawing needs.
 */
interface DanmakuCoreView extends DanmakuView2, DanmakuController {
    DanmakuViewCore core();

    @Override
    default void enableDanmakuDrawingCache(boolean enabled) {
        core().drawingCacheEnabled = enabled;
    }

    @Override
    default boolean isDanmakuDrawingCacheEnabled() {
        return core().drawingCacheEnabled;
    }

    @Override
    default void setTouchFlag(boolean flag) {
        core().touchEnabled = flag;
    }

    @Override
    default void setCallback(DanmakuHandler.Callback callback) {
        core().setCallback(callback);
    }

    @Override
    default OnDanmakuClickListener getOnDanmakuClickListener() {
        return core().onClickListener;
    }

    default void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        core().onClickListener = listener;
    }

    @Override
    default void prepare(DanmakuParser parser, DanmakuContext config) {
        core().prepare(parser, config);
    }

    @Override
    default void addDanmaku(BaseDanmaku item) {
        core().addDanmaku(item);
    }

    @Override
    default void addDanmakus(DanmakuList danmakus) {
        core().addDanmakus(danmakus);
    }

    @Override
    default DanmakuList getCurrentVisibleDanmakus() {
        return core().getCurrentVisibleDanmakus();
    }

    @Override
    default void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        core().removeAllDanmakus(isClearDanmakusOnScreen);
    }

    @Override
    default void clearDanmakusOnScreen() {
        core().clearDanmakusOnScreen();
    }

    @Override
    default void start() {
        start(0L);
    }

    @Override
    default void start(long position) {
        core().start(position);
    }

    @Override
    default void pause() {
        core().pause();
    }

    @Override
    default void resume() {
        core().resume();
    }

    @Override
    default boolean isPaused() {
        return core().isPaused();
    }

    @Override
    default void seekTo(Long ms) {
        core().seekTo(ms);
    }

    @Override
    default void show() {
        showAndResumeDrawTask(null);
    }

    @Override
    default void showAndResumeDrawTask(Long position) {
        core().showAndResumeDrawTask(position);
    }

    @Override
    default void hide() {
        core().hide(false);
    }

    @Override
    default long hideAndPauseDrawTask() {
        return core().hide(true);
    }

    @Override
    default void release() {
        core().release();
    }
}
