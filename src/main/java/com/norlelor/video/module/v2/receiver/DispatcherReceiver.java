/*
 * Keeps the module-to-process map in ModuleCenter matched across the app's processes by sending
 * broadcasts between them. Each outgoing intent carries the sender's process name as FROM, and
 * onReceive applies register, unregister and sync messages only when they come from another
 * process. A process that sends SYNC is recorded by each other process that gets it, and each one
 * replies with a batch holding its whole map, addressed by TO so that only the sender applies it.
 * The action strings are shared static state, and registerReceiver must run before any sending
 * because it adds the brand prefix that both senders and the filter use.
 */
package com.norlelor.video.module.v2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norlelor.video.module.SharedContext;
import com.norlelor.video.module.utils.IntentUtils;
import com.norlelor.video.module.utils.LogUtils;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.io.Serializable;
import java.util.HashMap;

/**
 * DO NOT modify this receiver name!
 *
 * Receiver for Registered modules.
 */
@Keep
public class DispatcherReceiver extends BroadcastReceiver {
    private final static String TAG = "MMV2/DispatcherReceiver";

    /**
     * These hold bare suffixes until initAction prefixes them, so an intent sent before
     * registerReceiver uses an action that no filter set up here matches.
     */
    public static String ACTION_MM_REGISTER = ".mm.register";
    public static String ACTION_MM_REGISTER_BATCH = ".mm.register.batch";
    public static String ACTION_MM_UNREGISTER = ".mm.unregister";
    public static String ACTION_MM_SYNC = ".mm.sync"; // sync all data

    /**
     * Extra keys are the same in every process, so sender and receiver agree on them without any
     * setup.
     */
    private static final String ACTION_PARAM_MODULE_NAME = "PARAM_MODULE_NAME";
    private static final String ACTION_PARAM_PROCESS = "PARAM_PROCESS";
    private static final String ACTION_PARAM_FROM = "PARAM_FROM";
    private static final String ACTION_PARAM_TO = "PARAM_TO";
    private static final String ACTION_PARAM_PROCESS_MAP = "PARAM_PROCESS_MAP";

    /**
     * Each call prepends again, so it must run only once per process. With brand "x", the first
     * call gives "x.mm.register", and a second call would give "xx.mm.register".
     */
    public static void initAction(String brand) {
        ACTION_MM_REGISTER = brand + ACTION_MM_REGISTER;
        ACTION_MM_REGISTER_BATCH = brand + ACTION_MM_REGISTER_BATCH;
        ACTION_MM_UNREGISTER = brand + ACTION_MM_UNREGISTER;
        ACTION_MM_SYNC = brand + ACTION_MM_SYNC;
    }

    /**
     * process is the process the module lives in, and FROM is the caller's own process. Receivers
     * in other processes add the pair through registerProcess, while the caller's own receiver
     * drops the message.
     */
    public static void notifyModuleRegistered(@NonNull String moduleName, @NonNull String process) {
        String actualProcess = SharedContext.getInstance().getCurrentProcessName();
        Intent intent = new Intent();
        intent.setAction(ACTION_MM_REGISTER);
        intent.putExtra(ACTION_PARAM_MODULE_NAME, moduleName);
        intent.putExtra(ACTION_PARAM_PROCESS, process);
        intent.putExtra(ACTION_PARAM_FROM, actualProcess);
        sendBroadcastSafely(intent);
    }

    public static void notifyModuleUnregistered(@NonNull String moduleName, @NonNull String process) {
        String actualProcess = SharedContext.getInstance().getCurrentProcessName();
        Intent intent = new Intent();
        intent.setAction(ACTION_MM_UNREGISTER);
        intent.putExtra(ACTION_PARAM_MODULE_NAME, moduleName);
        intent.putExtra(ACTION_PARAM_PROCESS, process);
        intent.putExtra(ACTION_PARAM_FROM, actualProcess);
        sendBroadcastSafely(intent);
    }

    public static void notifyToSync() {
        String actualProcess = SharedContext.getInstance().getCurrentProcessName();
        Intent intent = new Intent();
        intent.setAction(ACTION_MM_SYNC);
        intent.putExtra(ACTION_PARAM_FROM, actualProcess);
        sendBroadcastSafely(intent);
    }

    /**
     * Each call builds a new receiver instance. If registration fails, the error is logged, and it
     * is thrown again only when LogUtils reports a debug build.
     */
    public static void registerReceiver(String brand, Context context) {
        initAction(brand);
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_MM_REGISTER);
            intentFilter.addAction(ACTION_MM_REGISTER_BATCH);
            intentFilter.addAction(ACTION_MM_UNREGISTER);
            intentFilter.addAction(ACTION_MM_SYNC);
            // only this app's processes send these: not exported (before Android 13, behind the app's signature permission)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(new DispatcherReceiver(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(new DispatcherReceiver(), intentFilter,
                        context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "init, registerReceiver failed, error=", e);
            if (LogUtils.isDebug()) throw e;
        }
    }

    /**
     * When ModuleManager has no context, nothing is sent and no error is logged. Exceptions are
     * caught here, so the notify methods never throw from the send itself.
     */
    private static void sendBroadcastSafely(@NonNull Intent intent) {
        try {
            Context context = ModuleManager.getContext();
            if (context != null) {
                context.sendBroadcast(intent);
            }
        } catch(Exception e) {
            LogUtils.e(TAG, "error=", e);
        }
    }

    /**
     * sync module process of whole map to specific process.
     * Note: every message has FROM process, avoid to invoke sync from process that has no Receiver.
     */
    public static void syncModuleProcessTo(@NonNull String to) {
        String actualProcess = SharedContext.getInstance().getCurrentProcessName();
        Intent intent = new Intent();
        intent.setAction(ACTION_MM_REGISTER_BATCH);
        intent.putExtra(ACTION_PARAM_TO, to); // only process matched will do sync.
        intent.putExtra(ACTION_PARAM_FROM, actualProcess);
        // The extra must be Serializable, and onReceive reads it back as a HashMap. The cast runs
        // before sendBroadcastSafely's try block, so a failed cast throws to the caller.
        intent.putExtra(ACTION_PARAM_PROCESS_MAP,
                (Serializable) ModuleCenter.getInstance().getModuleProcessMap());
        sendBroadcastSafely(intent);
    }

    public DispatcherReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        LogUtils.d(TAG, ">>> onReceive Action=", intent.getAction());

        // This name is compared with the FROM or TO extras to tell this process's own messages
        // apart from those of other processes.
        String actualProcess = SharedContext.getInstance().getCurrentProcessName();

        if (ACTION_MM_REGISTER.equals(intent.getAction())) {
            String registedModuke = IntentUtils.getStringExtra(intent, ACTION_PARAM_MODULE_NAME);
            String registedProcess = IntentUtils.getStringExtra(intent, ACTION_PARAM_PROCESS);
            String fromProcess = IntentUtils.getStringExtra(intent, ACTION_PARAM_FROM);

            if (TextUtils.equals(fromProcess, actualProcess)) {
                // from self: nothing to do.
                return;
            }

            LogUtils.d(TAG, ">>> REGISTER ", registedModuke, " of [", registedProcess, "], FROM=", fromProcess);
            ModuleCenter.getInstance().registerProcess(registedModuke, registedProcess);
        } else if (ACTION_MM_REGISTER_BATCH.equals(intent.getAction())) {
            String toProcess = IntentUtils.getStringExtra(intent, ACTION_PARAM_TO);
            String fromProcess = IntentUtils.getStringExtra(intent, ACTION_PARAM_FROM);
            // Example: process "app:remote" sends SYNC, and the main process replies with TO set
            // to "app:remote". Every registered process receives the batch, but only "app:remote"
            // gets past this check.
            if (!TextUtils.equals(toProcess, actualProcess)) {
                // BATCH message is broadcasted, filter by toProcess.
                return;
            }
            HashMap map = null;
            try {
                // If the read or the cast fails, map stays null and is still passed to
                // updateModuleProcessMap below.
                map = (HashMap) IntentUtils.getSerializableExtra(intent, ACTION_PARAM_PROCESS_MAP);
            } catch(Exception e){
                LogUtils.e(TAG, ">>> UPDATE Error=", e);
            };

            LogUtils.d(TAG, ">>> UPDATE ", map, ", FROM=", fromProcess);
            // The replying process is recorded before its map is merged, so it is known even if
            // its map has no entry for it.
            ModuleCenter.getInstance().addProcess(fromProcess); // if not exists, add processName.
            ModuleCenter.getInstance().updateModuleProcessMap(map);
        } else if (ACTION_MM_SYNC.equals(intent.getAction())) {
            String fromProcess = IntentUtils.getStringExtra(intent, ACTION_PARAM_FROM);
            // Without this check, a process would answer its own SYNC and send a batch to itself.
            if (TextUtils.equals(fromProcess, actualProcess)) {
                return;
            }
            LogUtils.d(TAG, ">>> SYNC DATA TO ", fromProcess);
            ModuleCenter.getInstance().addProcess(fromProcess); // add new process
            // The reply goes out as another broadcast with TO set to the requester. Every other
            // process receives it too and drops it at the TO check.
            syncModuleProcessTo(fromProcess);
        } else if (ACTION_MM_UNREGISTER.equals(intent.getAction())) {
            String unregistedModuke = IntentUtils.getStringExtra(intent, ACTION_PARAM_MODULE_NAME);
            String unregistedProcess = IntentUtils.getStringExtra(intent, ACTION_PARAM_PROCESS);
            String fromProcess = IntentUtils.getStringExtra(intent, ACTION_PARAM_FROM);

            if (TextUtils.equals(fromProcess, actualProcess)) {
                // from self: nothing to do.
                return;
            }

            LogUtils.d(TAG, ">>> UNREGISTER ", unregistedModuke, " of [", unregistedProcess, "], FROM=", fromProcess);
            // The module and process names come from the sender's notifyModuleUnregistered, and
            // messages from this process were already filtered out above.
            ModuleCenter.getInstance().unregisterProcess(unregistedModuke, unregistedProcess);
        }
    }
}
