package com.norlelor.video.share.player.framework.event;

/**
 * 播放列表单集循环状态改变的事件<br/>
 * Single movie loop changed event. <br/>
 */
public final class OnSingleMovieLoopChangedEvent {
    /**
     * Holds the loop setting after the change, not the previous one.
     */
    private final boolean singleLoop;

    /**
     * 构造器，Constructor.
     *
     * @param singleLoop 设置的循环属性，Set the loop state.
     */
    public OnSingleMovieLoopChangedEvent(boolean singleLoop) {
        this.singleLoop = singleLoop;
    }

    /**
     * @return 状态是否循环，Whether loop.
     */
    public boolean isSingleLoop() {
        return singleLoop;
    }

    @Override
    public String toString() {
        // Logs only the bare flag, for example "OnSingleMovieLoopChangedEvent{true}".
        return "OnSingleMovieLoopChangedEvent{" + singleLoop + '}';
    }
}
