/*
 * Binds two remote-control keys, whose codes come from system properties, to app actions. register
 * starts the accessibility service through AccessibilityHelper and adds keyEventListener. On each
 * key release the listener opens the history page for one code and starts global AI recognition,
 * tagged with the current activity window, for the other. Both actions are skipped while a forced
 * upgrade dialog is showing.
 */
package com.norlelor.video.app.opr.accessibility;

import android.view.KeyEvent;

import com.norlelor.video.app.opr.keyhandler.KeyHandler;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.SysPropUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade.HomeUpgradeModuleUtil;
import com.norlelor.video.lib.share.modulemanager.api.IGlobalAIRecognizeApi;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.uikit2.action.ActionFactory;

public class KeyEventManager {
    private static final String TAG = "KeyEventManager";
    private static volatile KeyEventManager instance = null;

    public KeyEventManager() {
    }

    public static KeyEventManager getInstance() {
        if (instance == null) {
            synchronized (KeyEventManager.class) {
                if (instance == null) {
                    instance = new KeyEventManager();
                }
            }
        }
        return instance;
    }

    /**
     * Meant to be called once: every call starts the service flow again and adds the same listener
     * again, so a second call makes each key trigger its action twice.
     */
    public void register() {
        AccessibilityHelper.startAssistService();
        AccessibilityHelper.getInstance().addListener(keyEventListener);
    }

    KeyHandler keyEventListener = new KeyHandler() {
        @Override
        public boolean handleKeyEvent(KeyEvent event) {
            LogUtils.d(TAG, "onKeyEvent event:", event);
            // Only ACTION_UP counts, so one press triggers one action and the matching down event
            // is ignored.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // The property is read on every release, so a changed key code takes effect
                // without restarting. An unset property gives -1, which matches no key.
                if (event.getKeyCode() == getRecordKeyCode()) {
                    if (HomeUpgradeModuleUtil.isShowingForceDialog()) {
                        LogUtils.i(TAG, "onKeyEvent isShowingForceDialog, cancel");
                        return false;
                    }
                    GetInterfaceTools.getIActionRouter().startAction(AppRuntimeEnv.get().getApplicationContext(), ActionFactory.createHistoryPageAction(), null, null);
                } else if (event.getKeyCode() == getAIRecogKeyCode()) {
                    if (HomeUpgradeModuleUtil.isShowingForceDialog()) {
                        LogUtils.i(TAG, "onKeyEvent isShowingForceDialog, cancel");
                        return false;
                    }
                    IGlobalAIRecognizeApi recognizeApi = ModuleApiProvider.getGlobalAIRecognizeApi();
                    // getCurrentWindow can still be null if no activity window has been seen since
                    // the helper was created.
                    recognizeApi.setPingbackParam(AccessibilityHelper.getInstance().getCurrentWindow());
                    recognizeApi.startGlobalAIRecognize();
                }
            }
            // Returns false in every branch, and AccessibilityHelper ignores the value anyway.
            return false;
        }
    };

    public static int getRecordKeyCode() {
        // -1 is returned when the property is missing.
        int keyCode = SysPropUtils.getInt("persist.sys.record.keycode", -1);
        LogUtils.d(TAG, "getRecordKeyCode keyCode:", keyCode);
        return keyCode;
    }

    public static int getAIRecogKeyCode() {
        int keyCode = SysPropUtils.getInt("persist.sys.airecog.keycode", -1);
        LogUtils.d(TAG, "getAIRecogKeyCode keyCode:", keyCode);
        return keyCode;
    }
}
