package app.danmaku.player;

import android.content.Context;
import android.view.ViewGroup;

import app.danmaku.player.loader.DanmakuLoadPolicy;
import app.danmaku.parser.DanmakuXmlLoader;
import com.renberia.sdk.displayconfig.LocalTrackHeight;
import com.renberia.sdk.libproxy.DanmakuEventListener;
import com.renberia.sdk.libproxy.DanmakuPresenter;
import com.renberia.sdk.libproxy.DanmakuPresenterImpl;
import com.norlelor.danmaku.render.DanmakuHandler;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
import com.norlelor.danmaku.danmaku.model.android.TextRenderer;
import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuTimer;
import com.norlelor.danmaku.danmaku.model.DanmakuList;

/**
 * Wraps one presenter with a context and forwards its callbacks to a single listener;
 * createContext must run before attach, or init gets a null context.
 */
public class DanmakuManager {
    DanmakuPresenterImpl danmakuProxy;
    private DanmakuContext danmakuContext;
    private static final int trackCount = LocalTrackHeight.HEIGHT_NORMAL.size;
    private DanmakuEventListener proxyListener;

    /**
     * 创建弹幕上下文
     */
    public DanmakuContext createContext() {
        danmakuContext = DanmakuContext.create();
        return danmakuContext;
    }

    /**
     * 创建并初始化弹幕播放器
     */
    public DanmakuPresenter attach(Context context, int windowType,
                                   ViewGroup danmakuView, DanmakuLoadPolicy loadPolicy,
                                   PlaybackInfo playbackInfo, DanmakuEventListener listener) {
        // The listener is stored before init, because the forwarding callbacks read it and would
        // throw on null if fired early.
        proxyListener = listener;
        danmakuProxy = new DanmakuPresenterImpl(context, windowType, danmakuView, loadPolicy, playbackInfo);
        danmakuProxy.init(danmakuContext, forwardListener);
        // The track count and the text size derived from it are set on the presenter's context
        // after init and before prepare, so loading uses the right layout.
        float textSize = LocalTrackHeight.getCacheHeight(danmakuView.getContext(), trackCount);
        danmakuProxy.getDanmakuContext().setTextSize(trackCount, textSize);
        danmakuProxy.getDanmakuContext().setTextRenderer(new com.norlelor.danmaku.danmaku.custom.DanmakuStyle(textSize), displayListener);
        danmakuProxy.prepare(new DanmakuXmlLoader(), danmakuProxy.getDanmakuContext());
        return danmakuProxy;
    }

    /**
     * Each callback maps one-to-one onto the listener; they are only valid after attach has set
     * proxyListener.
     */
    private DanmakuHandler.Callback forwardListener = new DanmakuHandler.Callback() {
        @Override
        public void prepared() {
            proxyListener.onPlayStart();
        }

        @Override
        public void danmakuAdded(BaseDanmaku baseDanmaku) {
            proxyListener.onDanmakuAdded(baseDanmaku);
        }

        @Override
        public void danmakusAdded(DanmakuList danmakuList) {
            proxyListener.onDanmakusAdded(danmakuList);
        }

        @Override
        public void danmakuShown(BaseDanmaku baseDanmaku) {
            proxyListener.onDanmakuRemoved(baseDanmaku);
        }

        @Override
        public void updateTimer(DanmakuTimer danmakuTimer) {
            proxyListener.onDanmakuDisplayed(danmakuTimer);
        }

        @Override
        public void danmakusCleared() {
            proxyListener.onClear();
        }
    };

    /**
     * Forwards the drawing preparation of displayed items and the release of their resources to the same listener.
     */
    private TextRenderer.Proxy displayListener = new TextRenderer.Proxy() {
        @Override
        public void prepareDrawing(BaseDanmaku baseDanmaku, boolean b) {
            proxyListener.onDanmakuStateChanged(baseDanmaku, b);
        }

        @Override
        public void releaseResource(BaseDanmaku baseDanmaku) {
            proxyListener.onDanmakuClicked(baseDanmaku);
        }
    };
}
