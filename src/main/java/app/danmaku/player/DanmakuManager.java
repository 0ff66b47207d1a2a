package app.danmaku.player;

import android.content.Context;
import android.view.ViewGroup;

import app.danmaku.player.loader.DanmakuLoadPolicy;
import app.danmaku.parser.DanmakuXmlLoader;
import com.renberia.sdk.displayconfig.LocalTrackHeight;
import com.renberia.sdk.libproxy.DanmakuEventListener;
import com.renberia.sdk.libproxy.DanmakuPresenter;
import com.renberia.sdk.libproxy.DanmakuPresenterImpl;
import com.norlelor.danmaku.render.c_2;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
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
        danmakuContext = DanmakuContext.g();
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
        danmakuProxy.getDanmakuContext().M(trackCount, textSize);
        danmakuProxy.getDanmakuContext().A(new com.norlelor.danmaku.danmaku.custom.e(textSize), displayListener);
        danmakuProxy.prepare(new DanmakuXmlLoader(), danmakuProxy.getDanmakuContext());
        return danmakuProxy;
    }

    /**
     * Each callback maps one-to-one onto the listener; they are only valid after attach has set
     * proxyListener.
     */
    private c_2.g forwardListener = new c_2.g() {
        @Override
        public void f() {
            proxyListener.onPlayStart();
        }

        @Override
        public void b(BaseDanmaku baseDanmaku) {
            proxyListener.onDanmakuAdded(baseDanmaku);
        }

        @Override
        public void a(DanmakuList danmakuList) {
            proxyListener.onDanmakusAdded(danmakuList);
        }

        @Override
        public void e(BaseDanmaku baseDanmaku) {
            proxyListener.onDanmakuRemoved(baseDanmaku);
        }

        @Override
        public void d(DanmakuTimer danmakuTimer) {
            proxyListener.onDanmakuDisplayed(danmakuTimer);
        }

        @Override
        public void c() {
            proxyListener.onClear();
        }
    };

    /**
     * Forwards state changes and clicks on displayed items to the same listener.
     */
    private com.norlelor.danmaku.danmaku.model.android.b_2.a displayListener = new com.norlelor.danmaku.danmaku.model.android.b_2.a() {
        @Override
        public void a(BaseDanmaku baseDanmaku, boolean b) {
            proxyListener.onDanmakuStateChanged(baseDanmaku, b);
        }

        @Override
        public void b(BaseDanmaku baseDanmaku) {
            proxyListener.onDanmakuClicked(baseDanmaku);
        }
    };
}
