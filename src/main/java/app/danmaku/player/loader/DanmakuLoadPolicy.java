package app.danmaku.player.loader;

import com.norlelor.danmaku.danmaku.model.DanmakuList;

/**
 * Hooks for the loaders; only the abstract methods must be implemented, the callbacks default to
 * doing nothing.
 */
public abstract class DanmakuLoadPolicy {

    public abstract int getPreloadCount();

    /**
     * 是否立即获取第一个分片
     *
     * @return true/false
     */
    public boolean shouldFetchFirstPart() {
        // By default part 0 is not fetched up front.
        return false;
    }

    public abstract int getMaxRetryTimes();

    public abstract boolean isPrefetchEnabled();

    /**
     * 开始请求弹幕
     */
    public void onPartRequested(int part, boolean fullPreload) {
    }

    public void onPartFetching(DanmakuPart part) {
    }

    /**
     * 弹幕已经请求完成
     */
    public void onPartLoaded(DanmakuPart part, DanmakuList danmakus) {
    }

    public abstract void onPartParsed(DanmakuPart part, StreamParser parser);
}
