/*
 * IntentService that turns an incoming intent into an app launch. onHandleIntent resolves the
 * intent's action to a registered action name and refuses unknown names and intents without
 * extras. It then copies the extras into a new intent with the same action, tags it as coming from
 * a broadcast with a timestamp, and sets task flags by build type. ACTION_ENTER is handed to the
 * registered action's execute, while every other name opens an activity through PageIOUtils; the
 * lifecycle overrides only log and delegate.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.broadcast;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.f.BroadcastActionResolver;
import com.norlelor.video.lib.share.ifmanager.openplay.BaseAction;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.PageIOUtils;

public class QInterplayIntentSevice extends IntentService {
    private static final String TAG = "openplay/broadcast/QInterplayIntentSevice";

    public QInterplayIntentSevice() {
        super(null);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new Handler(Looper.getMainLooper());
        LogUtils.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A null intent leaves the action as an empty string, which then goes through the resolver
        // like any other value.
        String action = "";
        if (intent != null) {
            action = intent.getAction();
        }
        LogUtils.d(TAG, "onHandleIntent action : ", action);
        String actionName = BroadcastActionResolver.getActionName(getApplicationContext(), action);
        // Only names registered in BroadcastActionRegistry pass; anything else is logged together
        // with the supported list and dropped.
        BaseAction findAction = BroadcastActionRegistry.getInstance().findAction(actionName);
        if (findAction == null) {
            LogUtils.e(TAG, "[NOT-AUTHORIZED] [action : ", actionName, "] [supportList : ", BroadcastActionRegistry.getInstance().getSupportList(), "]");
            return;
        }
        // The new intent keeps the raw incoming action, not the resolved name; only the extras and
        // flags are added to it.
        Intent newIntent = new Intent(action);
        Bundle extras = intent.getExtras();
        if (extras == null) {
            LogUtils.e(TAG, "[INVALID-PARAMTER] [reason:missing playInfo bundle] [the bundle of the intent is null.]");
            return;
        }
        // These two extras mark the launch as broadcast-originated and record, in epoch
        // milliseconds, when this service handled it.
        extras.putBoolean("isFromBroadcast", true);
        extras.putLong("startTime", System.currentTimeMillis());
        newIntent.putExtras(extras);
        if (Project.getInstance().getBuild().isHomeVersion()) {
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
            newIntent.addFlags(335544320);
        } else {
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
            newIntent.addFlags(268468224);
        }
        // ACTION_ENTER goes through the action's execute with a null third argument; every other
        // name skips execute and starts the activity directly.
        if (actionName.equals("ACTION_ENTER")) {
            findAction.execute(getApplicationContext(), newIntent, null);
        } else {
            PageIOUtils.activityIn(getApplicationContext(), newIntent);
        }
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        super.onStart(intent, startId);
        LogUtils.d(TAG, "onStart");
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        LogUtils.d(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
