package com.norlelor.video.lib.share.ifmanager.account;

import android.content.Context;
import android.content.Intent;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.provider.GroupLoginProvider;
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

    /** A customer's group account sign-in (null where the customer has none). */
    public GroupLoginProvider getGroupLoginProvider();

    public void startLoginActivity(Context context, Intent intent, int requestCode);

    /** Opens the login page for the pingback source s1 (and rpage, block, rseat) with an enter type. */
    public void startLoginActivity(Context context, String s1, String rpage, String block, String rseat, int enterType);

    public void startLoginActivity(Context context, String s1, String rpage, String block, String rseat, int enterType,
                                   int successTo);

    /** isGuide: the login page shows its gift guide (QR code) first. */
    public void startLoginActivity(Context context, String s1, String rpage, String block, String rseat, int enterType,
                                   boolean isGuide);

    public void startLoginActivity(Context context, String s1, String rpage, String block, String rseat, int enterType,
                                   boolean isGuide, String loginPageType, int loginType);

    /** Opens the login page of a subscription of album qpId; after login the subscription goes on. */
    public void startLoginActivityForBindWechat(Context context, String s1, String rpage, String block, String rseat,
                                                int enterType, String qpId, int subscribeType, String albumName);

    /** Opens the VIP activation page. */
    public void startActivateActivity(Context context, String s2, int enterType);

    public void startActivateActivityForH5(Context context, String s2, int enterType, String aid, String pid);

    /** The activation page for an activation code handed over by an open-API caller (the login page's succ_to 1 with a code). */
    public void startActivateActivityOpenApi(Context context, String activateCode, int succTo);

    /** Opens the personal ("mine") tab. */
    public void startMineTab(Context context);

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
