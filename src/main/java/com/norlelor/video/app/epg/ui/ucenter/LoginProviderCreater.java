package com.norlelor.video.app.epg.ui.ucenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.lib.share.ifimpl.interaction.HomeIntentFactory;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.account.IAccountManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.provider.GroupLoginProvider;

/**
 * The login provider (GetInterfaceTools.getLoginProvider, created by the epg interface factory through
 * create()): opens the login page (/login/qr, which the operator build hands on to /login/key) and the
 * activation page (/account/activate) by route, with the extras those pages read.
 */
public class LoginProviderCreater {

    public static IAccountManager create() {
        return new LoginProvider();
    }

    private static class LoginProvider extends IAccountManager.Stub {

        private static void navigate(Context context, Postcard postcard, int requestCode) {
            if (context instanceof Activity && requestCode >= 0) {
                postcard.navigation((Activity) context, requestCode);
            } else {
                postcard.navigation(context);
            }
        }

        private static Postcard login(String s1, String rpage, String block, String rseat, int enterType) {
            return ARouter.getInstance().build("/login/qr").withString("from_s1", s1).withString("s2_rpage", rpage)
                    .withString("s3_block", block).withString("s4_rseat", rseat).withInt("enter_type", enterType);
        }

        @Override
        public GroupLoginProvider getGroupLoginProvider() {
            return GetInterfaceTools.getCustomerLoginProvider().getGroupLoginProvider();
        }

        @Override
        public void startLoginActivity(Context context, Intent intent, int requestCode) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }

        @Override
        public void startLoginActivity(Context context, String s1, String rpage, String block, String rseat, int enterType) {
            navigate(context, login(s1, rpage, block, rseat, enterType), -1);
        }

        @Override
        public void startLoginActivity(Context context, String s1, String rpage, String block, String rseat, int enterType,
                                       int successTo) {
            navigate(context, login(s1, rpage, block, rseat, enterType).withInt("succ_to", successTo), successTo);
        }

        /** The login pages read no guide, page type or login type extras: the plain login page opens. */
        @Override
        public void startLoginActivity(Context context, String s1, String rpage, String block, String rseat, int enterType,
                                       boolean isGuide) {
            startLoginActivity(context, s1, rpage, block, rseat, enterType);
        }

        @Override
        public void startLoginActivity(Context context, String s1, String rpage, String block, String rseat, int enterType,
                                       boolean isGuide, String loginPageType, int loginType) {
            startLoginActivity(context, s1, rpage, block, rseat, enterType);
        }

        /** succ_to 12: after the login the QR page hands qpid and bindWxType to the subscription provider. */
        @Override
        public void startLoginActivityForBindWechat(Context context, String s1, String rpage, String block, String rseat,
                                                    int enterType, String qpId, int subscribeType, String albumName) {
            navigate(context, login(s1, rpage, block, rseat, enterType).withInt("succ_to", 12).withString("qpid", qpId)
                    .withInt("bindWxType", subscribeType).withString("albumName", albumName), 12);
        }

        private static Postcard activate(String s2, int enterType) {
            return ARouter.getInstance().build("/account/activate").withString("ActivateActivity_s2", s2)
                    .withInt("enter_type", enterType);
        }

        @Override
        public void startActivateActivity(Context context, String s2, int enterType) {
            activate(s2, enterType).navigation(context);
        }

        @Override
        public void startActivateActivityForH5(Context context, String s2, int enterType, String aid, String pid) {
            activate(s2, enterType).withString("activate_aid", aid).withString("activate_pid", pid).navigation(context);
        }

        @Override
        public void startActivateActivityOpenApi(Context context, String activateCode, int succTo) {
            ARouter.getInstance().build("/account/activate").withString("ActivateActivity_code", activateCode)
                    .withInt("succ_to", succTo).navigation(context);
        }

        /** The home page (the mine tab is one of its tabs). */
        @Override
        public void startMineTab(Context context) {
            Intent home = HomeIntentFactory.createHomeIntent();
            if (!(context instanceof Activity)) {
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(home);
        }

        @Override
        public void startActivityWithFlag(Context context, Intent intent, int requestCode, boolean isHidePlayer) {
            startLoginActivity(context, intent, requestCode);
        }

        /** The account itself is kept by the account manager (GetInterfaceTools.getIGalaAccountManager). */
        @Override
        public void setUserId(String uid) {
        }

        @Override
        public void setAuthCookie(String authCookie) {
            GetInterfaceTools.getIGalaAccountManager().setCookie(authCookie);
        }

        @Override
        public void setDeviceToken(String dToken) {
        }

        @Override
        public void setPhone(String phone) {
        }

        @Override
        public void setOpenId(String openId) {
        }

        @Override
        public void setNickname(String nickname) {
        }
    }
}
