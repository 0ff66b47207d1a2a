/*
 * Opens a page for an external request and relays the outcome to the caller's ActionCallback.
 * execute stores the callback, builds an entry from the intent with the shared EnterManager and
 * starts it with this object as the EnterCallback. The result then comes back through onEnter or
 * onEnterError.
 */
package com.norlelor.video.app.epg.openBroadcast;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.openplay.enter.EnterCallback;
import com.norlelor.video.lib.share.ifimpl.openplay.enter.EnterException;
import com.norlelor.video.lib.share.ifimpl.openplay.enter.EnterManager;
import com.norlelor.video.lib.share.ifimpl.openplay.enter.model.EnterInfo;
import com.norlelor.video.lib.share.ifmanager.openplay.BaseAction;

public class OpenEnterAction extends BaseAction implements EnterCallback {
    /**
     * Set on every execute call and read later by the enter callbacks; when it is null the outcome
     * is only logged.
     */
    private ActionCallback callback;

    @Override
    public void onEnter(EnterInfo enterInfo) {
        LogUtils.d("QEnter/OpenEnterAction", "Page(" +enterInfo.getUri()+ ") opens successfully.");
        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }
    /**
     * A failed open is reported to the caller as onComplete, not onSuccess.
     */
    @Override
    public void onEnterError(EnterException enterException) {
        LogUtils.w("QEnter/OpenEnterAction", "Page failed to open.", enterException);
        if (this.callback != null) {
            this.callback.onComplete();
        }
    }

    /**
     * Accepts every entry, so this action never vetoes a parsed request.
     */
    @Override
    public boolean shouldEnter(EnterInfo enterInfo) {
        return true;
    }

    @Override
    public void execute(Context context, Intent intent, ActionCallback cb) {
        callback = cb;
        EnterManager enterManager;
        String jsonText;


        // An intent with a scheme carries its request in the data URI; otherwise the request is
        // JSON text in the EXTRA_GALA_ENTER extra.
        if(!StringUtils.isEmpty(intent.getScheme())) {
            Uri data = intent.getData();
            LogUtils.d("QEnter/OpenEnterAction", "Uri start; data -> " + data);
            enterManager = EnterManager.getInstance();
            enterManager.parseUri(data).start(context, this);
        } else {
            jsonText = intent.getStringExtra("EXTRA_GALA_ENTER");
            LogUtils.d("QEnter/OpenEnterAction", "Action start; data -> " + jsonText);
            enterManager = EnterManager.getInstance();
            enterManager.parseJson(jsonText).start(context, this);
        }
    }
}
