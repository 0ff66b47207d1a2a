/*
 * Gives PushTypeUtils a fixed table of channel settings, plus the actions that start and stop the
 * push service; KPush installs it during init. The three supported channels all lead to the same
 * PushServiceManager service, and a PushPrefs flag makes sure the service is started only once.
 * Stopping goes straight to that single service, whichever channels were started.
 */
package com.dorrolia.commom;

import android.content.Context;

import app.net.response.JsonErrorParser;
import app.push.PushServiceManager;

import com.dorrolia.commom.entity.PushTarget;
import com.dorrolia.commom.log.Logger2;
import com.dorrolia.commom.prefs.PushPrefs;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.pushservice.PushType;
import com.dorrolia.pushservice.PushTypeUtils;

import java.util.HashMap;

/**
 * 自定义推送源管理类
 */
public class PushTypeManager implements PushTypeUtils.PushImplement {
    /**
     * 预设好的推送信息
     */
    private static HashMap<Integer,PushTarget> pushConfigs = new HashMap<>();
    static {
        // One parser instance is shared by all three entries and passed twice to each of them.
        JsonErrorParser jsonErrorParser = new JsonErrorParser();
        // Keyed by each channel's numeric value, the same value KPush uses to compare channels.
        pushConfigs.put(PushType.TIGASE_PUSH.value(),
                new PushTarget(PushType.TIGASE_PUSH,2,5, jsonErrorParser, jsonErrorParser));
        pushConfigs.put(PushType.PEC.value(),
                new PushTarget(PushType.PEC,2,5, jsonErrorParser, jsonErrorParser));
        pushConfigs.put(PushType.DEVICE_SIGNAL_PUSH.value(),
                new PushTarget(PushType.DEVICE_SIGNAL_PUSH,2,5, jsonErrorParser, jsonErrorParser));
    }

    @Override
    public HashMap<Integer, PushTarget> getEntities() {
        // Returns the shared static map itself, so a caller's changes affect every instance.
        return pushConfigs;
    }

    @Override
    public void startPush(Context context, PushType pushType) {
        switch (pushType) {
            case TIGASE_PUSH:
            case PEC:
            case DEVICE_SIGNAL_PUSH:
                // The allow flag is set before scheduling, so a later call for another channel
                // finds it true and does not start the service again; enabling TIGASE_PUSH and PEC
                // together schedules startWork only once.
                if (!PushPrefs.isAllowPushService(context)) {
                    PushPrefs.setAllowPushService(context, true);
                    HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            PushServiceManager.startWork(false);
                        }
                    });
                }
                break;
            // Any other channel type is logged and ignored.
            default:
                Logger2.debug("ChannelPushManager", "gStartWork error type = " + pushType);
                return;
        }
    }

    /**
     * 停止推送业务
     */
    @Override
    public void stopPush(Context context) {
        // Stops the shared service; the allow flag in PushPrefs is left as it is.
        PushServiceManager.stopWork();
    }
}
