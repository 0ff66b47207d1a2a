/*
 * Swallows player key events in set situations. onInterceptKeyEvent returns true while an
 * interactive gasket play runs, while the player is loading, when a cached source gets Home, Menu,
 * Up or Down, or while the player sleeps, and false otherwise. The gasket receiver keeps the
 * interacting flag and the overlay's shown state in step. The constructor registers that receiver,
 * adds this object to PlayerKeyController under "KEY_INTERCEPT" and registers it with the overlay
 * context. dispatchKeyEvent reports every key as handled.
 */
package com.norlelor.video.app.player.ui.overlay;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerStatus;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnInteractGasketPlayEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;
import com.sccngitv.rzd.R;

@OverlayTag(regions = { 91, 92, 93, 94, 95, 96, 97, 98, 99 }, priority = 2147483647, key = 0)
public class PlayerKeyInterceptController extends Overlay implements KeyEventInterceptor {
    private final Context context;
    private String tag = "Player/UI/PlayerKeyInterceptController";
    private SourceType sourceType;
    private boolean interacting = false;
    // BEGIN shows this overlay and sets interacting; any other state clears the showing overlay
    // and resets the flag. Between the two events every key is swallowed before the other checks
    // run.
    private final EventReceiver<OnInteractGasketPlayEvent> gasketEventReceiver = new EventReceiver<OnInteractGasketPlayEvent>() {
        @Override
        public void onReceive(OnInteractGasketPlayEvent event) {
            if (event.getState() == NormalState.BEGIN) {
                overlayContext.showOverlay(0, 0, null);
                interacting = true;
            } else {
                overlayContext.clearShowingOverlay();
                interacting = false;
            }
        }
    };

    @Override
    protected void onShow2(int levelIndex, Bundle bundle) {

    }

    @Override
    protected void onHide2(int levelIndex) {

    }

    @Override
    public boolean isNeedShow2(int levelDef, Bundle bundle) {
        return true;//全局必须展示，拦截的作用范围为全局
    }

    @Override
    public boolean isNeedClear() {
        return true;
    }

    // Field initializers run after super() and before this body, so gasketEventReceiver is already
    // built when it is registered.
    public PlayerKeyInterceptController(Context context, OverlayContext overlayContext) {
        super(overlayContext);
        this.context = context;
        overlayContext.registerReceiver(OnInteractGasketPlayEvent.class, gasketEventReceiver);
        PlayerKeyController.getInstance().registerKeyController("KEY_INTERCEPT",
                this);
        this.overlayContext.register(this);
    }

    // Until this is called sourceType is null, and the source checks below pass null to DataUtils
    // and compare null against AIWATCH.
    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    // The key action is not checked, so each down or up event of Home, Menu, Up or Down on a
    // cached source shows the toast and is consumed. Other keys and sources fall through with
    // false.
    private boolean handleUnavailableFeatureKey(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean isInvalidKey = keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
        if (isInvalidKey && DataUtils.isCachedSourceType(sourceType)) {
            ToastManager.getInstance().showUnqueuedToast(context,
                    context.getString(R.string.toast_cannot_use_this_feature), Toast.LENGTH_SHORT);
            return true;
        }

        return false;
    }

    // During LOADING, AIWATCH and short video sources let Back, Escape, Home, both volume keys and
    // Up/Down through, while other sources only let the first five through. Example: Up while a
    // short video loads returns false, but Up while another source loads is blocked. Outside
    // LOADING nothing is blocked here.
    private boolean blocksKeysWhileLoading(KeyEvent event) {
        if (overlayContext.getPlayerManager().getStatus() == PlayerStatus.LOADING) {
            if (sourceType == SourceType.AIWATCH || DataUtils.isShortVideoSource(sourceType)) {
                if (event.getKeyCode() != KeyEvent.KEYCODE_BACK &&
                        event.getKeyCode() != KeyEvent.KEYCODE_ESCAPE &&
                        event.getKeyCode() != KeyEvent.KEYCODE_HOME &&
                        event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP &&
                        event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN &&
                        event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN &&
                        event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP) {
                    LogUtils.d(tag, "aiwatch loading view blocks keys return true");
                    return true;
                }
            } else if (event.getKeyCode() != KeyEvent.KEYCODE_BACK &&
                    event.getKeyCode() != KeyEvent.KEYCODE_ESCAPE &&
                    event.getKeyCode() != KeyEvent.KEYCODE_HOME &&
                    event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP &&
                    event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN) {
                LogUtils.d(tag, "loading view blocks keys return true");
                return true;
            }
        }

        return false;
    }

    // Only in SLEEP: the same five keys pass as for ordinary loading, and every other key is
    // consumed.
    private boolean blocksKeysWhileSleeping(KeyEvent event) {
        if (overlayContext.getPlayerManager().getStatus() == PlayerStatus.SLEEP) {
            if (event.getKeyCode() != KeyEvent.KEYCODE_BACK &&
                    event.getKeyCode() != KeyEvent.KEYCODE_ESCAPE &&
                    event.getKeyCode() != KeyEvent.KEYCODE_HOME &&
                    event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP &&
                    event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN) {
                LogUtils.d(tag, "checkSleepingInterupt blocks keys return true");
                return true;
            }
        }

        return false;
    }

    // Checks stop at the first true, so their order decides side effects. A key blocked by the
    // loading check never reaches the cached-source check and shows no toast, while Home during
    // loading passes the loading check and can still be consumed with a toast.
    @Override
    public boolean onInterceptKeyEvent(KeyEvent event) {
        if (interacting) {
            return true;
        }

        if (blocksKeysWhileLoading(event)) {
            return true;
        }

        if (handleUnavailableFeatureKey(event)) {
            return true;
        }

        if (blocksKeysWhileSleeping(event)) {
            return true;
        }

        return false;
    }

    // Every key given to this method is reported as handled.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return true;
    }
}
