/*
 * Listens for debug broadcasts and runs the handler registered for each accepted action. The
 * singleton's constructor fills the static action-to-handler map that the static receiver reads.
 * register is an instance method, so getting the instance, which fills the map, always comes
 * before registration. register builds the filter from DebugActions.actions. onReceive then
 * requires an explicit target of this app's own package and a daily pass before it dispatches.
 */
package com.norlelor.video.app.epg.debug;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.plugincenter.download.utils.MD5Util;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DebugBroadcastManager {
    private static HashMap<String, ActionHandler> actionHandlers;
    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        // Day-granular date, so a pass computed for one calendar day in the device's default time
        // zone stops matching on the next day.
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    String action = intent.getAction();
                    String pass = intent.getStringExtra("KEY_PASS");
                    String pkg = intent.getPackage();
                    String token = intent.getStringExtra("TOKEN");
                    // the pass is a credential, so only its presence is logged
                    LogUtils.d("DebugBroadcast", "action=", action, ",pass=", TextUtils.isEmpty(pass) ? "" : "***", ",package=", pkg, ",token=", token);
                    if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(pass) && !TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(token)) {
                        if (TextUtils.equals(pkg, context.getPackageName())) {
                            // The expected pass is MD5Util.MD5 of action + own package name +
                            // today's yyyy-MM-dd + token, joined in that order, so the sender must
                            // build it from exactly the same pieces in the same order.
                            if (TextUtils.equals(pass, MD5Util.MD5(action.concat(context.getPackageName()).concat(this.dateFormat.format(new Date(System.currentTimeMillis()))).concat(token)))) {
                                // Actions that pass the check but have no handler are ignored;
                                // containsKey keeps get from returning null here.
                                if (DebugBroadcastManager.actionHandlers.containsKey(action)) {
                                    DebugBroadcastManager.actionHandlers.get(action).handle(context, intent);
                                }
                            } else {
                                LogUtils.e("DebugBroadcast", "password check not pass! ");
                            }
                        } else {
                            LogUtils.e("DebugBroadcast", "package not equals");
                        }
                    }
                } catch (Throwable th) {
                }
            }
        }
    };

    private interface DebugActions {
        /**
         * Each action added to the filter here should also get a handler in the constructor,
         * otherwise it is received and silently ignored.
         */
        public static final String[] actions = new String[]{"com.norlelor.video.savelog"};
    }

    public interface ActionHandler {
        void handle(Context context, Intent intent);
    }

    private static class InstanceHolder {
        private static final DebugBroadcastManager instance = new DebugBroadcastManager();

        private InstanceHolder() {
        }
    }

    private DebugBroadcastManager() {
        actionHandlers = new HashMap<>(8);
        actionHandlers.put("com.norlelor.video.savelog", new ActionHandler() {
            @Override
            public void handle(Context context, Intent intent) {
                // The log save runs in a posted Runnable rather than inline on the thread that
                // delivers the broadcast.
                JM.postAsync(new Runnable() {
                    @Override
                    public void run() {
                        GetInterfaceTools.getILogRecordProvider().notifySaveLogFile();
                    }
                });
            }
        });
    }

    private IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        for (String action : DebugActions.actions) {
            intentFilter.addAction(action);
        }
        return intentFilter;
    }

    public static DebugBroadcastManager getInstance() {
        return InstanceHolder.instance;
    }

    public void register(Context context) {
        // only a sender holding DUMP (adb shell) may send the debug actions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the exported flag is passed explicitly; exported lets senders
            // outside the app, such as the shell, reach the receiver.
            context.registerReceiver(receiver, createIntentFilter(), Manifest.permission.DUMP, null, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, createIntentFilter(), Manifest.permission.DUMP, null);
        }
    }

    public void unregister(Context context) {
        // Android throws if the receiver is not currently registered with this context, so each
        // call must pair with an earlier register.
        context.unregisterReceiver(receiver);
    }
}
