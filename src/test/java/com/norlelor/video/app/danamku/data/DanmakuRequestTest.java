package com.norlelor.video.app.danamku.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.danmaku.player.DanmakuManager;
import app.danmaku.player.PlaybackInfo;

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.danmaku.danmaku.model.DanmakuTimer;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
import com.norlelor.danmaku.server.DanmakuStubServer;
import com.norlelor.danmaku.ui.widget.BulletGLSurfaceView;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.core.HttpDnsManager;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.danamku.DanmakuSdkController;
import com.norlelor.video.share.player.danmaku.IDanmakuCallBack;
import com.norlelor.video.share.player.framework.DataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.EventType;
import com.norlelor.video.share.player.framework.IAdManager;
import com.norlelor.video.share.player.framework.IConfigProvider;
import com.norlelor.video.share.player.framework.IFunctionSwitch;
import com.norlelor.video.share.player.framework.IMainHandler;
import com.norlelor.video.share.player.framework.IPingbackManager;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.OnPlayerNotifyEventListener;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.PlayerHooks;
import com.norlelor.video.share.player.framework.event.OnOverlayLazyInitViewEvent;
import com.renberia.sdk.libproxy.DanmakuEventListener;
import com.renberia.sdk.libproxy.DanmakuPresenter;
import com.sccngitv.rzd.R;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Parts of a video's comments fetched by play position from the danmaku server's replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper"})
public class DanmakuRequestTest {
    private final List<String> events = new ArrayList<>();

    private final IPlayerManager player = (IPlayerManager) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{IPlayerManager.class}, (proxy, method, args) ->
                    "getDuration".equals(method.getName()) ? 700000 : method.getReturnType() == int.class ? 0
                            : method.getReturnType() == boolean.class ? false : null);

    private final IVideoProvider videos = (IVideoProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{IVideoProvider.class}, (proxy, method, args) -> null);

    private final IDanmakuCallBack callBack = new IDanmakuCallBack() {
        public void onDanmakuOpen() { }
        public void onDanmakuClose() { }
        public void onDanmakuCounterFinished(int showNum) { }
        public void onRuestCallBack(boolean hasData, String tvId, int start) { events.add("request " + hasData + " " + tvId + " " + start); }
        public void release() { }
    };

    private final DanmakuEventListener listener = new DanmakuEventListener() {
        public void onDanmakusAdded(DanmakuList danmakus) { events.add("added " + danmakus.size()); }
        public void onDanmakuClicked(BaseDanmaku danmaku) { }
        public void onPlayStart() { }
        public void onDanmakuDisplayed(DanmakuTimer timer) { }
        public void onDanmakuAdded(BaseDanmaku danmaku) { }
        public void onClear() { }
        public void onDanmakuRemoved(BaseDanmaku danmaku) { }
        public void onDanmakuStateChanged(BaseDanmaku danmaku, boolean s) { }
    };

    private final PlaybackInfo playback = new PlaybackInfo() {
        public long getCurrentPosition() { return 610500; }
        public long getDuration() { return 700000; }
        public String getTvId() { return "tv1"; }
        public boolean isViewAttached(View view) { return true; }
    };

    @Test
    public void thePartOfThePositionComesFromTheServerOfTheHostSetting() throws Exception {
        DanmakuStubServer server = new DanmakuStubServer();
        server.addComment("tv1", 610, 0, "11", "six-ten");
        server.addComment("tv1", 650, 0, "12", "six-fifty");
        server.addComment("tv1", 200, 0, "13", "part one");
        server.addComment("tv2", 620, 0, "14", "other video");
        // as the program's start does before any request: the account manager reads the app context from it
        com.norlelor.video.lib.framework.core.env.AppRuntimeEnv.get().init(RuntimeEnvironment.getApplication());
        TvApiConfig.get().setContext(RuntimeEnvironment.getApplication());
        // the host setting: the client's local prefix for the danmaku host
        TvApiConfig.get().addLocalPrefixUrl("danmaku.example", server.host());
        HttpDnsManager.getInstance().buildHttpDns();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        DanmakuManager manager = new DanmakuManager();
        DanmakuContext context = manager.createContext();
        context.setParser(new DanmakuDataParser());
        DanmakuPresenter presenter = manager.attach(activity, 4 | 1, container,
                new DanmakuRequest(new PlayerContext(), callBack), playback, listener);
        presenter.updatePosition(610500L);
        for (int i = 0; i < 2000 && !events.contains("request true tv1 600"); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the fetched part waits in the cache for the next progress tick
        presenter.updatePosition(611500L);
        shadowOf(Looper.getMainLooper()).idle();

        // part 3 of a 700 s video: its 5 minutes from 600 s, clipped to the end
        Map<String, String> first = server.requests().get(0);
        assertEquals("tv1", first.get("tvid"));
        assertEquals("600,700", first.get("ts"));
        assertTrue(events.toString(), events.contains("request true tv1 600"));
        assertTrue(events.toString(), events.contains("added 2"));
        server.stop();
    }

    @Test
    public void thePlayersRateLeavesTheOpacityOfTheComments() {
        com.norlelor.video.lib.framework.core.env.AppRuntimeEnv.get().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        DanmakuSdkController controller = new DanmakuSdkController(activity, new PlayerContext(), container, callBack);
        controller.initDanmaku();
        BulletGLSurfaceView view = container.findViewById(R.id.danmaku_view);
        assertEquals(255, view.getConfig().alpha);

        // the player runs at 1.25x
        controller.setPlayRate(125);
        assertEquals(255, view.getConfig().alpha);
        controller.release();
    }

    /** The player's side of an overlay: its player and videos, nothing more. */
    private class PlayerContext extends OverlayContext {
        public IPlayerManager getPlayerManager() { return player; }
        public IVideoProvider getVideoProvider() { return videos; }
        public void register(Overlay info) { }
        protected void doForceShow(Overlay overlay, int event, Bundle bundle) { }
        protected void doHide(Overlay overlay, int event) { }
        protected void doShow(Overlay overlay, int event, Bundle bundle) { }
        public void clearShowingOverlay() { }
        public boolean isShowing(int event) { return false; }
        public void forceShowOverlay(int overlayId, int event, Bundle extra) { }
        public void hideOverlay(int overlayId, int event) { }
        public void showOverlay(int overlayId, int event, Bundle extra) { }
        public void hideOverlay(int touchEventId) { }
        public void notifyPlayerEvent(int eventCode, Object msg) { }
        public <T extends DataModel> void addDataModel(Class<T> clz, T context) { }
        public <T extends DataModel> T getDataModel(Class<T> clz) { return null; }
        public void removeDataModel(Class<? extends DataModel> clz) { }
        public <T> void registerReceiver(Class<T> type, EventReceiver<T> receiver) { }
        public <T> void registerReceiver(Class<T> type, EventReceiver<T> receiver, int priority) { }
        public <T extends EventType> void registerStickyReceiver(Class<T> type, EventReceiver<T> receiver) { }
        public <T extends EventType> void registerStickyReceiver(Class<T> type, EventReceiver<T> receiver, int priority) { }
        public <T> void unregisterReceiver(Class<T> type, EventReceiver<T> receiver) { }
        public void requestLazyInitialize(EventReceiver<OnOverlayLazyInitViewEvent> receiver) { }
        public void sendError(ISdkError error) { }
        public void registerOnNotifyPlayerListener(OnPlayerNotifyEventListener listener) { }
        public ViewGroup getRootView() { return null; }
        public Bundle getActivityBundle() { return null; }
        public Context getAppContext() { return null; }
        public Context getActivityContext() { return null; }
        public Bundle getPlayerFeature() { return null; }
        public IConfigProvider getConfigProvider() { return null; }
        public IMainHandler getMainHandler() { return null; }
        public IAdManager getAdManager() { return null; }
        public IFunctionSwitch getFunctionSwitch() { return null; }
        public IPingbackManager getPingbackManager() { return null; }
        public boolean dispatchKeyEvent(KeyEvent event) { return false; }
        public void addPlayerHooks(PlayerHooks hooks) { }
        public void removePlayerHooks(PlayerHooks hooks) { }
        public boolean isReleased() { return false; }
    }
}
