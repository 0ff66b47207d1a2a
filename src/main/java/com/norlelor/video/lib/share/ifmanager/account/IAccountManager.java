package com.norlelor.video.lib.share.ifmanager.account;

import android.content.Context;
import android.content.Intent;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.utils.EventHelper;

public interface IAccountManager extends IInterfaceWrapper {

    public static abstract class Stub implements IAccountManager {

        /**
         * The event is recorded before the type check and reset on both return paths, so it never
         * stays set after this call.
         */
        public static IAccountManager asInterface(Object object) {
            EventHelper.onEvent("IGalaAccountManager.asInterface");
            if ((object != null) && (object instanceof IAccountManager)) {
                EventHelper.reset();
                return (IAccountManager) object;
            }
            EventHelper.reset();
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }

    public void startLoginActivity(Context context, Intent intent, int requestCode);

    /**
     * Same as startLoginActivity plus a flag for whether the player is hidden while the activity
     * runs.
     */
    public void startActivityWithFlag(Context context, Intent intent, int requestCode,boolean isHidePlayer);

    public void setUserId(String uid);

    public void setAuthCookie(String authCookie);

    public void setDeviceToken(String dToken);

    public void setPhone(String phone);

    public void setOpenId(String openId);

    public void setNickname(String nickname);
}
