package app.danmaku.player.loader;

import com.norlelor.danmaku.danmaku.model.e;
import com.norlelor.danmaku.danmaku.model.q;

/**
 * Called once per part request with its result.
 */
public interface FetchCallback {

    void onSuccess(q danmakus, e noticeDanmaku);

    void onFail();
}
