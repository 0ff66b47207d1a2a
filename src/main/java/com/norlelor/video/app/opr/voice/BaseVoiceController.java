/*
 * Base for controllers that feed a list of voice actions into the shared VoiceManager through one
 * lazily built RealTimeVoiceListener, and that remember the live play mode. Subclasses call
 * registerRealTimeListener to attach and unregisterRealTimeListener to detach. The listener object
 * survives unregistering, so a later register re-adds the same instance. isWindowMode stays false
 * until setPlayMode stores WINDOW_MODE.
 */
package com.norlelor.video.app.opr.voice;

import android.content.Context;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tv.voice.service.VoiceManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayMode;

import java.util.List;

public abstract class BaseVoiceController {
    protected Context context = null;
    private RealTimeVoiceListener realTimeListener = null;
    private LivePlayMode playMode;

    public BaseVoiceController(Context context) {
        this.context = context;
    }

    protected boolean isWindowMode() {
        return this.playMode == LivePlayMode.WINDOW_MODE;
    }

    /**
     * Only the first call builds the listener, so the actions passed on later calls are not used;
     * every call still adds the listener to VoiceManager under the category it reports.
     */
    protected void registerRealTimeListener(List<AbsVoiceAction> actions) {
        LogUtils.d("BaseVoiceController", new Object[] { "registeRealTimeListener, mListener", realTimeListener });
        if (realTimeListener == null) {
            // 10000 is the priority passed to the listener and later read back through
            // getCategory().
            realTimeListener = new RealTimeVoiceListener(context, 10000, actions);
        }
        VoiceManager.instance().addListener(realTimeListener.getCategory(), realTimeListener);
    }

    protected void setPlayMode(LivePlayMode playMode) {
        this.playMode = playMode;
    }

    protected void unregisterRealTimeListener() {
        LogUtils.d("BaseVoiceController", new Object[] { "unregisteRealTimeListener, mListener", realTimeListener });
        if (realTimeListener != null) {
            VoiceManager.instance().removeListener(realTimeListener);
        }
    }
}
