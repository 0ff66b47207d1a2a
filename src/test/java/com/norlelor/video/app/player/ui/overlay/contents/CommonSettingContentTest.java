package com.norlelor.video.app.player.ui.overlay.contents;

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

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.app.player.common.DefaultFunctionSwitch;
import com.norlelor.video.app.player.common.JumpTypeKeys;
import com.norlelor.video.app.player.ui.config.CommonUIStyle;
import com.norlelor.video.app.player.ui.overlay.contents.common.CommonSettingAdapter;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.pingback.IPingbackValueProvider;
import com.norlelor.video.player.feature.pingback.PingbackItem;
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
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonSettingContentTest {
    /**
     * The menu's common settings row lists its entries from their own models (speed, danmaku
     * switch), the speed entry follows the player's rate, and OK on it asks the panel for the
     * speed row (index 17).
     */
    @Test
    public void rowListsEntriesAndOkOnSpeedAsksForSpeedRow() {
        Activity activity = Robolectric.buildActivity(PlayerPageActivity.class).setup().get();
        PlayerParams params = CommonUIStyle.getInstance().getPrimaryConfig();
        PlayerContext overlayContext = new PlayerContext();

        SpeedSettingContent speed = new SpeedSettingContent(activity, params, JumpTypeKeys.TYPE_SPEED);
        LinkedHashMap<Integer, ContentHolder> entries = new LinkedHashMap<>();
        entries.put(17, new ContentHolder(JumpTypeKeys.NAME_SPEED, 17, speed));
        entries.put(35, new ContentHolder(JumpTypeKeys.NAME_BULLET, 35,
                new DanmakuContent(overlayContext, activity, params, JumpTypeKeys.TYPE_BULLET, true)));
        final List<Integer> asked = new ArrayList<>();
        CommonSettingContent row = new CommonSettingContent(activity, params, JumpTypeKeys.TYPE_COMMON_SETTING, null,
                CommonSettingContent.ContentType.COMSETTING, new IndexCallback() {
                    @Override
                    public void onIndexChanged(int newIndex) {
                        asked.add(newIndex);
                    }
                }, overlayContext);
        speed.refreshRate(true, 150);
        row.setData(entries);

        View view = row.getView();
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        BlocksView grid = view.findViewById(R.id.comset_gridview);
        CommonSettingAdapter adapter = (CommonSettingAdapter) grid.getAdapter();
        assertEquals(2, adapter.items.size());
        assertEquals(activity.getString(R.string.player_rate) + " 1.5倍", adapter.items.get(0).name);
        assertTrue(adapter.items.get(0).isSelected);
        assertEquals(activity.getString(R.string.player_tip_danmaku), adapter.items.get(1).name);
        assertTrue(adapter.items.get(1).isSelected);

        View speedItem = grid.getViewByPosition(0);
        speedItem.requestFocus();
        grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(17, (int) asked.get(0));
    }

    /** The player page as the menu sees it: its pingback items. */
    public static class PlayerPageActivity extends Activity implements IPingbackContext {
        public PingbackItem getItem(String key) { return null; }
        public void setItem(String key, PingbackItem item) { }
        public void setPingbackValueProvider(IPingbackValueProvider provider) { }
    }

    /** The player's side of an overlay: its function switches, nothing more. */
    private static class PlayerContext extends OverlayContext {
        private final IFunctionSwitch functionSwitch = new DefaultFunctionSwitch();
        public IPlayerManager getPlayerManager() { return null; }
        public IVideoProvider getVideoProvider() { return null; }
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
        public IFunctionSwitch getFunctionSwitch() { return functionSwitch; }
        public IPingbackManager getPingbackManager() { return null; }
        public boolean dispatchKeyEvent(KeyEvent event) { return false; }
        public void addPlayerHooks(PlayerHooks hooks) { }
        public void removePlayerHooks(PlayerHooks hooks) { }
        public boolean isReleased() { return false; }
    }
}
