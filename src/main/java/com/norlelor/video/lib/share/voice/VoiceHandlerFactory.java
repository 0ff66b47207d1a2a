/*
 * Builds a new list of two voice listeners, global and low custom, each given the application
 * context and a numeric argument (50000 and 20000).
 */
package com.norlelor.video.lib.share.voice;

import android.content.Context;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.voice.action.GlobalVoiceListener;
import com.norlelor.video.lib.share.voice.action.LowCustomVoiceListener;
import com.norlelor.video.lib.share.voice2.VoiceListenerBase;

import java.util.ArrayList;
import java.util.List;

public class VoiceHandlerFactory {
    public static List<VoiceListenerBase> createVoiceHandlers() {
        ArrayList<VoiceListenerBase> list = new ArrayList<VoiceListenerBase>();
        addVoiceHandlers(list);
        return list;
    }

    private static List<VoiceListenerBase> addVoiceHandlers(List<VoiceListenerBase> list) {
        // Both listeners share the application context from AppRuntimeEnv.
        Context context = AppRuntimeEnv.get().getApplicationContext();

        // Order is fixed: the global listener first, the low custom listener second.
        list.add(new GlobalVoiceListener(context,
                50000));

        list.add(new LowCustomVoiceListener(context,
                20000));

        return list;
    }
}
