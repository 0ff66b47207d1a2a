/*
 * Routes player key events to overlay handlers in a fixed order of string names. Handlers register
 * under a name and are held weakly, and only names in the order list are consulted.
 * useDefaultKeyOrder also wipes registered handlers, so it must run before registration.
 * dispatchKeyEvent first sends a click pingback if no overlay is shown, then hands the event to
 * the first handler that claims it.
 */
package com.norlelor.video.player.feature.ui.overlay;

import android.view.KeyEvent;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.feature.pingback.PingbackHelper;
import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.BabelPingbackService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PlayerKeyController {
    private static final String TAG = "Player/UI/PlayerKeyController";
    private static volatile PlayerKeyController instance;
    /**
     * Maps a handler name to its weakly held interceptor. A collected interceptor is skipped
     * during dispatch, but its entry stays until clear or useDefaultKeyOrder runs.
     */
    private HashMap<String, WeakReference<KeyEventInterceptor>> keyListeners;
    /**
     * Dispatch order of handler names, earliest first. A name registered in keyListeners but
     * absent here never receives events.
     */
    private ArrayList<String> keyOrder;

    public PlayerKeyController() {
        this.keyListeners = new HashMap();
        this.keyOrder = new ArrayList();
    }

    public static PlayerKeyController getInstance() {
        if (instance == null) {
            synchronized (PlayerKeyController.class) {
                if (instance == null) {
                    instance = new PlayerKeyController();
                }
            }
        }
        return instance;
    }

    /**
     * Reports the key as a click with block playing and the key's navigation name as rseat. This
     * happens only while PlayerViewController has no current view and PingbackHelper maps the key
     * to a non-empty name.
     */
    private void sendClickPingback(KeyEvent event) {
        if (PlayerViewController.getInstance().isCurrentShowEmpty()) {
            String keyName = PingbackHelper.navigationKeyName(event);
            if (!StringUtils.isEmpty(keyName)) {
                BabelPingback babelPingback = BabelPingback.obtain();
                babelPingback.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
                babelPingback.setTag("click_no_overlay_key_event");
                babelPingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "playing");
                babelPingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), keyName);
                BabelPingbackService.INSTANCE.send(babelPingback);
            }
        }
    }

    /**
     * Empties both the order and the handlers, so dispatchKeyEvent returns false for every event
     * until an order is set and handlers register again.
     */
    public void clear() {
        LogUtils.i(TAG, "clear()");
        this.keyListeners.clear();
        this.keyOrder.clear();
    }

    /**
     * Returns the result of the first claiming interceptor's dispatchKeyEvent, or false if none
     * claims the event; handlers later in the order are never asked. For example, if both
     * KEY_ERROR and MENU_VIEW would intercept, only KEY_ERROR sees the event.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.i(TAG, "KeyCode=", Integer.valueOf(event.getKeyCode()), " Action=", Integer.valueOf(event.getAction()), " RepeatCount=", Integer.valueOf(event.getRepeatCount()));
        sendClickPingback(event);
        Iterator it = this.keyOrder.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            WeakReference<KeyEventInterceptor> reference = this.keyListeners.get(key);
            if (reference != null) {
                KeyEventInterceptor listener = reference.get();
                if (listener != null && listener.onInterceptKeyEvent(event)) {
                    LogUtils.i(TAG, "intercept key=", key);
                    return listener.dispatchKeyEvent(event);
                }
            }
        }
        return false;
    }

    /**
     * Registering an existing name replaces the earlier interceptor. Only a weak reference is
     * kept, so the caller must hold the interceptor strongly for it to keep receiving events.
     */
    public void registerKeyController(String key, KeyEventInterceptor keyController) {
        LogUtils.i(TAG, "registerKeyEvent key=", key, " keyController=", keyController);
        this.keyListeners.put(key, new WeakReference(keyController));
    }

    public void useDefaultKeyOrder() {
        LogUtils.i(TAG, "useKeyOrder()");
        // Registered handlers are dropped here too, so anything registered before this call must
        // register again.
        this.keyListeners.clear();
        this.keyOrder.clear();
        this.keyOrder.add("KEY_ERROR");
        this.keyOrder.add("KEY_INTERCEPT");
        this.keyOrder.add("KEY_BITSTREAM_CHANGE");
        this.keyOrder.add("KEY_INTERACT_STORY_SELECTION_VIEW");
        this.keyOrder.add("FULL_SCREEN_HINT");
        this.keyOrder.add("KEY_RECOM_VIEW");
        this.keyOrder.add("KEY_SHORT2FEATUR_VIEW");
        this.keyOrder.add("KEY_RECOM_TIP_VIEW");
        this.keyOrder.add("KEY_AD_PAUSE_PINGBACK");
        this.keyOrder.add("KEY_AD");
        this.keyOrder.add("AIRECOGNIZE_VOICE_VISITOR");
        this.keyOrder.add("RECOGNITSTION_VIEW");
        this.keyOrder.add("MULTI_SCENE");
        this.keyOrder.add("MENU_VIEW");
        this.keyOrder.add("KEY_INTERACTIVE_VIEW");
        this.keyOrder.add("KEY_DIAMOND_RIGHT_VIEW");
        this.keyOrder.add("TIP_VIEW");
        this.keyOrder.add("SEEKBAR_TITLE_VIEW");
        this.keyOrder.add("KEY_RETAINING_VIEW");
        this.keyOrder.add("KEY_AD_COMMONOVERLAY");
        this.keyOrder.add("KEY_CAROUSEL_VIEW");
        this.keyOrder.add("KEY_LIVE_OVERLAY");
        this.keyOrder.add("KEY_SHORTVIDERO_LOADING");
        this.keyOrder.add("KEY_AIWATCH_LOADING");
        this.keyOrder.add("KEY_AIWATCH_STATION");
        this.keyOrder.add("KEY_AIWATCH_MENU");
        this.keyOrder.add("KEY_OPEN_VIEW");
        this.keyOrder.add("KEY_BACK");
    }
}
