/*
 * On any broadcast, without reading the intent, it starts multiscreen initialization.
 */
package com.norlelor.video.app.epg.multiscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;

/**
 * 收到广播后初始化投屏
 */

public class MultiScreenReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        
            // The application context from the runtime env is passed instead of the receiver's
            // context.
            MultiScreenInitializer.init(AppRuntimeEnv.get().getApplicationContext());
            LogUtils.d("MultiScreenReceiver", "MultiScreenReceiver");
    }
}
