package com.norlelor.video.share.player.framework.event;

/**
 * 设置/关闭 跳过头尾的事件. <br/>
 * Set/Close skip head and tail event. <br/>
 */
public final class OnSkipHeadAndTailEvent {
    /**
     * true means skipping is turned on; false turns it off.
     */
    private final boolean skip;

    /**
     * 构造器，Constructor.
     *
     * @param skip 设置的跳过头尾状态，是否跳过.<br/>
     *             Set the video skip state, whether to skip.
     */
    public OnSkipHeadAndTailEvent(boolean skip) {
        this.skip = skip;
    }

    /**
     * @return 状态是否跳过，Whether to skip.
     */
    public boolean isSkip() {
        return skip;
    }

    @Override
    public String toString() {
        // Logs only the bare flag, for example "OnSkipHeadAndTailEvent{false}".
        return "OnSkipHeadAndTailEvent{" + skip + '}';
    }
}
