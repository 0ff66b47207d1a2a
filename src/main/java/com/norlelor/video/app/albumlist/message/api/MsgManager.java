/*
 * Singleton message module registered as the "Msg" IMsgApi implementation. Each interface call is
 * forwarded to a dialog singleton: menu clicks go to DialogStateManager. Incoming messages,
 * completion of other dialogs and the home-activity flag go to MsgDialogHelper.
 */
package com.norlelor.video.app.albumlist.message.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Keep;

import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.app.albumlist.msgdialog.DialogStateManager;
import com.norlelor.video.app.albumlist.msgdialog.MsgDialogHelper;
import com.norlelor.video.lib.share.modulemanager.api.IMsgApi;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;

@com.norlelor.annotation.module.Module(api = IMsgApi.class, v2 = true, value = "Msg")
@Keep
public class MsgManager extends BaseMsgModule {
    @SuppressLint({"StaticFieldLeak"})
    private static volatile MsgManager sInstance;

    private MsgManager() {
    }

    @SingletonMethod(false)
    public static MsgManager getInstance() {
        // Double-checked locking. The volatile field lets threads that skip the lock see a fully
        // built instance. The second null check stops two threads that both saw null from creating
        // two managers.
        if (sInstance == null) {
            synchronized (MsgManager.class) {
                if (sInstance == null) {
                    sInstance = new MsgManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean onMenuClick() {
        // This boolean is the value getDataFromModule returns for action 1.
        return DialogStateManager.getInstance().dismissCurrent();
    }

    @Override
    public void onMessage(IMsgContent iMsgContent) {
        MsgDialogHelper.getInstance().onMessage(iMsgContent);
    }

    @Override
    public void otherDialogCompleted() {
        MsgDialogHelper.getInstance().onOtherDialogCompleted();
    }

    @Override
    public void setHomeActivityFlag(boolean homeActivity, Context context) {
        MsgDialogHelper.getInstance().setHomeActivityFlag(homeActivity, context);
    }
}
