package app.danmaku.player.loader;

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuList;

/**
 * Called once per part request with its result.
 */
public interface FetchCallback {

    void onSuccess(DanmakuList danmakus, BaseDanmaku noticeDanmaku);

    void onFail();
}
