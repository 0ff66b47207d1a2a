/*
 * Drives the login prompts shown around logout: a QR login popup after a passive logout, a confirm
 * dialog for an active logout, and an account-error dialog raised by a background user-info check.
 * It also prefetches three VIP album pictures into memory. A single shared instance, reached
 * through getInstance, holds all state. The picture prefetch runs loadAlbumPicture, then
 * WorkRunnable on a JM background job, then VipChannelCallback, then one LogoutImageCallback per
 * image, and requestingAlbumPicture guards the whole chain. Dismiss listeners read flags that the
 * button and key handlers set beforehand: dismissPingbackPending for the popup and actionTaken for
 * the confirm dialog.
 */
package com.norlelor.video.app.epg.home.ucenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallback;
import com.norlelor.imageprovider.base.IImageProvider;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.tvapi.data.TVApiHelper;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.result.ResourceResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.albumlist4.utils.AnimationUtils;
import com.norlelor.video.app.epg.home.ucenter.dialog.AlbumBitmapHolder;
import com.norlelor.video.core.uicomponent.witget.dialog.BaseDialog2;
import com.norlelor.video.core.uicomponent.witget.dialog.DialogActionListener;
import com.norlelor.video.core.uicomponent.witget.dialog.DialogBuilder;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.LocalBroadcastManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.account.pingback.LoginPingback;
import com.norlelor.video.lib.share.common.widget.GlobalDialog;
import com.norlelor.video.lib.share.common.widget.PopupWindowHelper;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.helper.AccountErrorHelper;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade.HomeUpgradeModuleUtil;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.bean.UserInfoResult;
import com.norlelor.video.lib.share.login.widget.LoginQrTipsView;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.qrlogin.controller.LoginQrViewController;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.UserUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LogoutManager {
    /**
     * Set just after the popup is shown; the popup's dismiss listener subtracts it from the
     * current time to report the page stay in milliseconds.
     */
    private long showTime;
    /**
     * Sent as the "e" value of the logout click pingback and the My-page show pingback.
     */
    private String pingbackE;
    /**
     * Set true by the stay and logout buttons so that onDialogDismiss does not also report a
     * "back" click; it is reset on every dismiss.
     */
    private boolean actionTaken;
    /**
     * Sent as "s1" in pingbacks, passed to logOut in logoutActive, and passed as the first text
     * argument when the error dialog opens the login page.
     */
    private String pingbackS1;
    /**
     * Caller-supplied title for the next popup; bindTexts uses it in place of the dynamic or
     * resource title when it is non-empty.
     */
    private String logoutTitle;
    /**
     * Caller-supplied subtitle; when non-empty it replaces the "last login" line that bindTexts
     * would otherwise show.
     */
    private String subtitleOverride;
    /**
     * Forwarded unchanged to startLoginActivity when the popup's "more login methods" button is
     * pressed.
     */
    private int loginType;

    /**
     * True while an album-picture fetch is in flight. The JM worker writes it, and the API and
     * image callbacks clear it, so it is volatile to make writes visible across threads. It is
     * cleared when fewer than three usable albums come back, when the channel request fails, or
     * when the third bitmap arrives.
     */
    private volatile boolean requestingAlbumPicture = false;
    private IImageProvider imageProvider = ImageProviderApi.getImageProvider();
    /**
     * Filled one holder at a time by LogoutImageCallback; a size of exactly 3 means the prefetch
     * is complete, and loadAlbumPicture then skips any new request.
     */
    private List<AlbumBitmapHolder> bitmapList;

    /**
     * Non-null only while a popup is up. Every close path dismisses it and sets it to null, so a
     * later close attempt does nothing.
     */
    PopupWindowHelper popupHelper;

    /**
     * Read by the popup's dismiss listener: true means the close counts as a "back" click. It is
     * set true on show and on the back key, and false on login success and on "more login
     * methods".
     */
    boolean dismissPingbackPending = true;

    /**
     * Plain flag read through isWindowShowing and written through setWindowShowing;
     * showLogoutLoginWindow also writes it.
     */
    boolean windowShowing = false;
    boolean isWindowShowing() {
        return windowShowing;
    }
    public void setWindowShowing(boolean windowShowing) {
        this.windowShowing = windowShowing;
    }

    /**
     * Bound to the main looper so that work finishing on a JM thread can post UI work, such as the
     * account-error dialog, back to the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Private so the only instance is the one built by SingletonHolder.
     */
    private LogoutManager() {
    }

    /** A login from the logout login window (LoginSuccessTask): the window then closes, which is no "back" click. */
    void onLoginSuccess(Activity activity) {
        LogUtils.i("LogoutManager", "logout login window, login success");
        // The popup's dismiss listener still posts the stay time and cleans up, but it skips the
        // "back" click while this is false.
        dismissPingbackPending = false;
    }

    /**
     * Lazy, thread-safe creation comes from JVM class initialisation: SingletonHolder is loaded,
     * and the instance built, on the first call.
     */
    public static LogoutManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final LogoutManager instance = new LogoutManager();
    }

    /**
     * Starts the VIP album prefetch only when the feature is enabled, a user is logged in and
     * three bitmaps are not already held. The worker checks requestingAlbumPicture again, so
     * overlapping calls start at most one channel request.
     */
    public void loadAlbumPicture(Context context) {
        if (!FunctionModeTool.get().isSupportLogoutRecommend()) {
            return;
        }
        Log.d("LogoutManager", "loadAlbumPicture on LogoutManager");
        //未登录状态下直接返回，不请求图片
        if (!GetInterfaceTools.getIGalaAccountManager().isLogin(context)) {
            LogUtils.d("LogoutManager", ">>>>> loadAlbumPicture return, no login");
            return;
        }

        // A list holding one or two entries falls through here and triggers a fresh fetch.
        if (!ListUtils.isEmpty(bitmapList)
                && bitmapList.size() == 3) { //已经加载到有3张图片的情况，直接返回
            LogUtils.d("LogoutManager", ">>>>> loadAlbumPicture return, bitmapList has values already");
            return;
        }

        // The request and all image work happen off the caller's thread; WorkRunnable keeps the
        // manager only through a weak reference.
        JM.postAsync(new WorkRunnable(this, WorkRunnable.WORK_LOAD_VIP_CHANNEL, context));
    }

    void showLogoutLoginWindow(Context context) {
        // Empty strings make bindTexts fall back to its default texts, and a width of -1 leaves
        // the layout width unchanged.
        showLogoutLoginWindow(context, "", "", -1, -1);
    }

    /**
     * @param context 显示弹窗的页面上下文
     * @param title 标题
     * @param subTitle 副标题
     * @param loginType 登录类型
     * @param windowWidth 弹窗宽度
     */
    void showLogoutLoginWindow(Context context, String title, String subTitle, int loginType, int windowWidth) {
        // Kept in fields because bindTexts and the "more login methods" click handler read them
        // after this method returns.
        logoutTitle = title;
        subtitleOverride = subTitle;
        this.loginType = loginType;

        LogUtils.i("LogoutManager", "showLogoutLoginWindow");

        // A context that does not resolve to an Activity means there is no window to attach the
        // popup to, so the call ends silently.
        final Activity activity = GalaContextCompatHelper.toActivity(context);
        if (activity == null) {
            return;
        }
        boolean isLogin = UserUtil.isLogin();
        // An already logged-in user needs no prompt; the provider's last-passive-logout flag is
        // cleared so the prompt is not retried.
        if (isLogin) {
            LogUtils.e("LogoutManager", "showLogoutLoginWindow failed, user is already login");
            CreateInterfaceTools.createLogOutProvider().setLastTimePassiveLogout(false);
            return;
        }
        // Server-side dynamic configuration can switch the popup off entirely.
        boolean isEnable = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getLogoutLogin();
        if (!isEnable) {
            LogUtils.e("LogoutManager", "showLogoutLoginWindow failed, dynamic data close logout login window function");
            return;
        }


        LayoutInflater inflater = LayoutInflater.from(activity);
        // Passing the decor view as the parent with attachToRoot false gives the root its XML
        // layout params without adding it to the window; popupHelper attaches it later.
        View view = inflater.inflate(R.layout.share_layout_logout_login_window, (ViewGroup) activity.getWindow().getDecorView(), false);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.share_logout_login_frame);
        TextView windowTitle = (TextView) view.findViewById(R.id.share_logout_login_window_title);
        TextView windowSubtitle = (TextView) view.findViewById(R.id.share_logout_login_window_subtitle);
        ImageView imageView = (ImageView) view.findViewById(R.id.share_logout_login_window_icon);
        LoginQrTipsView qrView = (LoginQrTipsView) view.findViewById(R.id.share_logout_login_window_qr_view);
        Button loginButton = (Button) view.findViewById(R.id.share_logout_login_window_login_button);

        // Built for this window only and destroyed in the dismiss listener.
        final LoginQrViewController controller = LoginQrViewController.create(qrView);

        // This passive-logout reason selects the title text in bindTexts and is also handed to the
        // controller as its pingback extra.
        final String mPingBackS1 = GetInterfaceTools.getIGalaAccountManager().getPassiveLogoutS1();
        bindTexts(windowTitle, windowSubtitle, imageView, mPingBackS1);
        bindLoginWindow(activity, controller, loginButton, mPingBackS1);


        // Only a positive width overrides the layout. If the frame has no params yet, new ones are
        // made with a 720dp height; for example, 800 sets the width to 800 pixels.
        if (windowWidth > 0) {
            ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(windowWidth, ResourceUtil.getDimen(R.dimen.dimen_720dp));
                frameLayout.setLayoutParams(params);
            }
            params.width = windowWidth;
        }
        // Reset on every show, so a close by any path that does not clear it is reported as
        // "back".
        dismissPingbackPending = true;
        if (popupHelper == null) {
            popupHelper = PopupWindowHelper.create();
        }
        // On close, the listener reports "back" if it is still pending, reports the stay time,
        // stops the QR controller, broadcasts the dismiss, and then drops the helper. The
        // controller must be destroyed here because it is never reused.
        popupHelper.setDismissListener(new PopupWindowHelper.PopupDismissListener() {
            @Override
            public void onDismiss() {
                LogUtils.i("LogoutManager", "onDismiss, logout login window");
                if (dismissPingbackPending) {
                    LoginPingback.getInstance().postClick(controller.getLoginPage(), "back", "account");
                }
                LoginPingback.getInstance().postPageStay("login_page", System.currentTimeMillis() - showTime);
                controller.destroy();
                sendDismissBroadcast(context);
                // Other close paths also null the field, so it is checked before dismiss is
                // called.
                if (popupHelper != null) {
                    popupHelper.dismiss(context);
                    popupHelper = null;
                }
            }
        });
        popupHelper.showPopupAtEnd(context, view, activity.getWindow().getDecorView(), 0, 0, true);
        LoginPingback.getInstance().postPageShow("login_page", "passive_logout", "", "");
        // Taken after the popup is shown, so the measured stay excludes setup time.
        showTime = System.currentTimeMillis();
        setWindowShowing(false);
        // Receivers of "action_logout_login_window" tell show, dismiss and login success apart by
        // which boolean extra is present.
        sendShowBroadcast(context);
    }

    /**
     * Every setting is applied before controller.start(), so the controller starts with this
     * window's log tag, sources, reason and listener.
     */
    private void bindLoginWindow(final Activity activity, final LoginQrViewController controller, final Button button, final String logoutReason) {
        controller.setLogTagSuffix("LogoutLoginWindow");
        controller.setPingbackSource("account");
        controller.setLoginSource("passive_logout");
        controller.setUseDataBus(true);
        controller.setPingbackExtra(logoutReason);
        controller.setQrInvalidTime(0L);
        controller.setLoginListener(new LoginCallback(this, activity));
        controller.start();
        // Hands off to the full login page and then closes the popup. The flag is cleared first so
        // the dismiss listener does not also report "back".
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LoginPingback.getInstance().postClick(controller.getLoginPage(), "more_login_methods",
                        "account");
                GetInterfaceTools.getLoginProvider()
                        .startLoginActivity(activity, "passive_logout", "passive_logout", controller.getLoginPage(),
                                "more_login_methods", loginType, 2);
                if (popupHelper != null) {
                    dismissPingbackPending = false;
                    popupHelper.dismiss(activity);
                    popupHelper = null;
                }

            }
        });
        button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                // Focus scales the button to 1.04 times its size over 300 ms, and losing focus
                // reverses it.
                AnimationUtil.zoomAnimation(view, hasFocus, 1.04F, 300, true);
            }
        });
        button.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Action 0 is KeyEvent.ACTION_DOWN. Key code 4 is back, which closes the popup and
                // counts as "back". Codes 19 to 22 are the D-pad keys, which shake the button,
                // each with its own direction value. Every other action is passed to the feedback
                // key processor. Returning false leaves every event unconsumed, so default
                // handling still runs.
                if (event.getAction() == 0) {
                    switch (keyCode) {
                        case 4:
                            LogUtils.i("LogoutManager", "KEYCODE_BACK, dismiss logout login window");
                            dismissPingbackPending = true;
                            if (popupHelper != null) {
                                popupHelper.dismiss(activity);
                                popupHelper = null;
                            }
                            break;
                        case 19:
                            AnimationUtils.shakeAnimation(activity, view, 33);
                            break;
                        case 20:
                            AnimationUtils.shakeAnimation(activity, view, 130);
                            break;
                        case 21:
                            AnimationUtils.shakeAnimation(activity, view, 17);
                            break;
                        case 22:
                            AnimationUtils.shakeAnimation(activity, view, 66);
                            break;
                    }
                } else {
                    GetInterfaceTools.getIFeedbackKeyProcess().dispatchKeyEvent(event, activity);
                }

                return false;
            }
        });
    }

    /**
     * The title comes from the caller override first, then the dynamic text for the logout reason,
     * then a string resource. For example, the reason "cookie_relet_expired" with no override and
     * empty dynamic text gives account_logout_login_renew_cookie.
     */
    private void bindTexts(TextView title, TextView subtitle, ImageView imageView, String logoutReason) {
        String titleStr;
        if ("cookie_relet_expired".equals(logoutReason)) {
            titleStr = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getLogoutLoginCookieExp();
            if (TextUtils.isEmpty(titleStr)) {
                titleStr = ResourceUtil.getStr(R.string.account_logout_login_renew_cookie);
            }
        } else {
            titleStr = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getLogoutLoginCookieOthers();
            if (TextUtils.isEmpty(titleStr)) {
                titleStr = ResourceUtil.getStr(R.string.account_logout_login_normal);
            }
        }

        title.setText(!TextUtils.isEmpty(logoutTitle) ? logoutTitle : titleStr);
        // The subtitle shows the last login name when one exists. A non-empty subtitleOverride
        // replaces it because it is set afterwards, and with neither the layout's own text
        // remains.
        if (!TextUtils.isEmpty(GetInterfaceTools.getIGalaAccountManager().getLastLoginUserName())) {
            subtitle.setText("上次登录：TVUSER_" + GetInterfaceTools.getIGalaAccountManager().getLastLoginUserName());
        }

        if (!TextUtils.isEmpty(subtitleOverride)) {
            subtitle.setText(subtitleOverride);
        }

        // Last VIP type 0 hides the badge, 1 shows the gold icon and 2 the diamond icon; any other
        // value leaves the image view as inflated.
        int vipType = GetInterfaceTools.getIGalaAccountManager().getLastLoginVipType();
        switch (vipType) {
            case 0:
                imageView.setImageResource(R.drawable.transparent_drawable);
                imageView.setVisibility(View.GONE);
                break;
            case 1:
                imageView.setImageResource(R.drawable.vipinfo_icon_gold);
                imageView.setVisibility(View.VISIBLE);
                break;
            case 2:
                imageView.setImageResource(R.drawable.vipinfo_icon_diamonds);
                imageView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The primary button logs out, the second button reports "stay", and a dismiss with neither
     * action reports "back". The show pingback is posted once show() has been called.
     */
    public void showLogoutConfirmDialog(final Context context) {
        DialogBuilder dialog = new DialogBuilder(context);

        dialog.setMessage(ResourceUtil.getStr(R.string.confirm_logout_vip_for_reducemode));

        dialog.addPrimaryButton(ResourceUtil.getStr(R.string.logout_ok), new DialogActionListener() {
            @Override
            public void onAction(BaseDialog2 dialog2, int position) {
                boolean isSuccess = logoutActive(context);
                // The "logout" bus event is posted only when logOut reports success.
                if (isSuccess) {
                    //退出登录成功后发送 logout 事件
                    ExtendDataBus.getInstance().postName("logout");
                }
            }
        }, true);

        dialog.addButton(ResourceUtil.getStr(R.string.logout_cancel), new DialogActionListener() {
            @Override
            public void onAction(BaseDialog2 dialog2, int position) {
                sendStayPingback();
            }
        });

        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onDialogDismiss();
            }
        });
        dialog.show();
        sendShowPingback();
    }

    /**
     * Only a logged-in user is checked; the call that refreshes user info runs in WorkRunnable on
     * a JM background job.
     */
    public void checkUserInfo(Context context) {
        //未登录状态下直接返回
        if (!GetInterfaceTools.getIGalaAccountManager().isLogin(context)) {
            return;
        }
        JM.postAsync(new WorkRunnable(this, WorkRunnable.WORK_CHECK_USER_INFO, context));
    }

    /**
     * This relies on the button listeners running before this dismiss listener, because they set
     * actionTaken. Resetting the flag afterwards lets the next dialog start from false.
     */
    private void onDialogDismiss() {
        if (!actionTaken) {
            LogUtils.d("LogoutManager", ">>>>> GlobalVipDialog --- OnDismissListener");
            sendClickPingback("back");
        }
        actionTaken = false;
    }

    private void sendShowBroadcast(Context context) {
        Intent intent = new Intent("action_logout_login_window");
        intent.putExtra("is_window_show", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendDismissBroadcast(Context context) {
        Intent intent = new Intent("action_logout_login_window");
        intent.putExtra("is_window_dismiss", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    final void sendLoginSuccessBroadcast(Context context) {
        Intent intent = new Intent("action_logout_login_window");
        intent.putExtra("is_window_login_success", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Click pingback of type 20 on the "logout" page and "rec" block; the same rseat is also
     * reported through LoginPingback.
     */
    private void sendClickPingback(String rseat) {
        LogUtils.d("LogoutManager", "sendClickPingBack rseat = ", rseat);
        PingBackParams params = new PingBackParams();
        params.add("rpage", "logout")
                .add("block", "rec")
                .add("rseat", rseat)
                .add("t", "20")
                .add("c1", "")
                .add("r", "")
                .add("s1", pingbackS1)
                .add("e", pingbackE)
                .add("rt", "i");

        PingBack.getInstance().postPingBackToLongYuan(params.build());
        LoginPingback.getInstance().postLoginClick("logout", "rec", rseat);
    }

    /**
     * Show pingback of type 21 for the logout confirm dialog; it carries no s1 or e.
     */
    private void sendShowPingback() {
        LogUtils.d("LogoutManager", "sendShowPingback ");
        PingBackParams params = new PingBackParams();
        params.add("qtcurl", "logout")
                .add("block", "rec")
                .add("t", "21")
                .add("c1", "")
                .add("qpid", "");

        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    private void sendStayPingback() {
        // Flag first, so the dialog's dismiss listener sees that a choice was made.
        actionTaken = true;
        sendClickPingback("stay");
    }

    /**
     * Marks the action, reports the "logout" click, then performs an active logout and returns
     * whether it succeeded; the confirm button uses that result to decide whether to post the
     * "logout" event.
     */
    private boolean logoutActive(Context context) {
        actionTaken = true;
        sendClickPingback("logout");
        return GetInterfaceTools.getIGalaAccountManager().logOut(context, pingbackS1, "active");
    }

    /**
     * Releases each held bitmap's reference through ImageUtils; the list itself is left as is, and
     * the caller replaces it.
     */
    private void releaseBitmaps() {
        if (bitmapList != null && bitmapList.size() > 0) {
            for (AlbumBitmapHolder bitmapHolder : bitmapList) {
                ImageUtils.releaseBitmapReference(bitmapHolder.getBitmap());
            }
        }
    }

    /**
     * Nothing is shown while an upgrade dialog is up or in an operator build. When the
     * logout-login popup is enabled, the user is only logged out passively, and the prompt is left
     * to that popup.
     */
    private void showAccountExceptionDialog(final String error, final Context context, final String cookie) {
        if (HomeUpgradeModuleUtil.isShowingDialog()) {
            return;
        }
        if(Project.getInstance().getBuild().isOperatorVersion()) {
            return;
        }
        if (GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getLogoutLogin()) {
            // From checkUserInfo, the cookie argument carries the server error code that produced
            // the tip.
            GetInterfaceTools.getIGalaAccountManager().logOut(context, cookie, "passive");
            LogUtils.e("LogoutManager", "showExceptionUI failed, show logout login window later");
            return;
        }
        final GlobalDialog dialog = new GlobalDialog(context);
        final View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d("LogoutManager", ">>>>>showAccountExceptionDialog --- OnClickListener -- ok");
                dialog.dismiss();
            }
        };

        // Closing the dialog, whether by OK or otherwise, ends the session. logOut is skipped when
        // the auth cookie is already empty, and then the "logout" event is posted and the login
        // page opened.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LogUtils.d("LogoutManager", ">>>>>showAccountExceptionDialog --- OnDismissListener()");
                if (!StringUtils.isEmpty(GetInterfaceTools.getIGalaAccountManager().getAuthCookie())) {
                    LogUtils.d("LogoutManager", "force logout");
                    GetInterfaceTools.getIGalaAccountManager().logOut(context, cookie, "passive");
                }
                //发送 logout 事件后打开登录页
                ExtendDataBus.getInstance().postName("logout");
                GetInterfaceTools.getLoginProvider().startLoginActivity(context, pingbackS1, "", "", "", 2);
            }
        });

        dialog.setParams(error, ResourceUtil.getStr(R.string.arefresh_login_ok), okListener);
        dialog.show();
    }

	/**
	 * Background job with two kinds, picked by type; any other type does nothing. The manager is
	 * held weakly and the job ends if it has been collected.
	 */
	static class WorkRunnable implements Runnable {

        WeakReference<LogoutManager> managerRef;
        private WorkInfo workInfo;

        static final int WORK_LOAD_VIP_CHANNEL = 1;
        static final int WORK_CHECK_USER_INFO = 2;

        public WorkRunnable(LogoutManager manager, int type, Context context) {
            managerRef = new WeakReference<>(manager);
            // This constructor always builds WorkInfo with isShowPingback false.
            workInfo = new WorkInfo(type, false, context);
        }

        @Override
        public void run() {
            LogoutManager manager = managerRef.get();
            if (manager == null && workInfo != null) {
                return;
            }

            switch (workInfo.type) {
                case WORK_LOAD_VIP_CHANNEL:
                    loadVipChannel(manager);
                    break;
                case WORK_CHECK_USER_INFO:
                    checkUserInfo(manager);
                    break;
                default:
                    break;
            }
        }

        /**
         * Returns at once if a fetch is already running; otherwise it marks one as started and
         * requests the VIP channel for the resource id from dynamic configuration, passing the
         * arguments 0 and 10.
         */
        private void loadVipChannel(LogoutManager manager) {
            LogUtils.d("LogoutManager", "loadVipChannel.mOuter.get().mIsRequestingAlbumPicture = ", managerRef.get().requestingAlbumPicture);
            if (managerRef.get().requestingAlbumPicture) { //如果正在请求中，直接返回
                return;
            }
            managerRef.get().requestingAlbumPicture = true;

            IDynamicResult dynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
            LogUtils.d("LogoutManager", "dynamicQDataModel = ", dynamicResult);
            if (dynamicResult != null) {
                String vipResourceId = dynamicResult.getVipResourceId();
                LogUtils.d("LogoutManager", "vipResourceId = ", vipResourceId);
                TVApiHelper.get().vipChannelData(new VipChannelCallback(manager), vipResourceId, 0, 10);
            } else {
                LogUtils.e("LogoutManager", ">>>>> loadAlbumPicture error, dynamicQDataModel is ", "null");
            }
        }

        /**
         * A null or successful result only leads, when isShowPingback is set, to the My-page show
         * pingback. A failure with no exception, a -50 HTTP code, a -100 code, an empty code or an
         * empty tip is only logged. Any other code with a tip shows the account-error dialog.
         */
        private void checkUserInfo(final LogoutManager manager) {
            UserInfoResult userInfo = GetInterfaceTools.getIGalaAccountManager().updateUserInfo();
            if (userInfo == null || userInfo.isSuccess()) {
                if (workInfo.isShowPingback) {
                    LogUtils.d("LogoutManager", ">>>>> show pingback in 'My-Page'");
                    final String rpage = manager.pingbackS1;
                    final String tabSrc = PingBackUtils.getTabSrc();

                    PingBackParams params = new PingBackParams();
                    params.add("bstp", "1")
                            .add("s1", rpage)
                            .add("tabsrc", tabSrc)
                            .add("qtcurl", "mine_loggedin")
                            .add("block", "mine")
                            .add("e", manager.pingbackE)
                            .add("t", "21");
                    PingBack.getInstance().postPingBackToLongYuan(params.build());
                }
            } else {
                ApiException exception = userInfo.getApiException();
                if (exception == null) {
                    LogUtils.e("test", ">>>>> checkUserInfo - exception == null");
                    return;
                }
                if ("-50".equals(exception.getHttpCode())) {//无网络
                    LogUtils.e("test", ">>>>> checkUserInfo - exception - NET_ERROR_CODE");
                    return;
                }

                final String code = exception.getCode();
                LogUtils.d("LogoutManager", "PassportTVHelper.userInfo.call exception code is : ", code);
                if ("-100".equals(code)) {//json解析异常
                    LogUtils.e("test", ">>>>> checkUserInfo - exception - JSON_ERROR_CODE");
                    return;
                }

                if (!StringUtils.isEmpty(code)) {
                    // AccountErrorHelper maps the server code to user-facing text; an empty result
                    // means this code gets no dialog.
                    final String tip = AccountErrorHelper.getWarningTip(code);
                    if (!StringUtils.isEmpty(tip)) {
                        // Posted to the main looper because this runs on a JM worker and dialogs
                        // must be built on the UI thread.
                        manager.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                manager.showAccountExceptionDialog(tip, workInfo.context, code);
                            }
                        });
                    } else {
                        LogUtils.e("test", ">>>>> checkUserInfo - exception - warning tip is ", "empty");
                        LogUtils.e("LogoutManager", ">>>>> warning tip is empty");
                    }
                } else {
                    LogUtils.e("test", ">>>>> checkUserInfo - exception - errorCode is empty");
                }
            }
        }

        /**
         * Carries the job kind, the pingback switch and the context, held strongly, from the
         * constructor to run().
         */
        static class WorkInfo {
            int type;
            boolean isShowPingback;
            Context context;

            public WorkInfo(int type, boolean isShowPingback, Context context) {
                this.type = type;
                this.isShowPingback = isShowPingback;
                this.context = context;
            }
        }
    }

    /**
     * Keeps the first three albums that have a non-empty picture URL. If fewer than three qualify,
     * the old bitmaps are kept and the fetch flag is cleared. Otherwise the old bitmaps are
     * released, a new list is started and one image load is issued per album.
     */
    static class VipChannelCallback implements IApiCallback<ResourceResult> {

        WeakReference<LogoutManager> managerRef;
        public VipChannelCallback(LogoutManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void onSuccess(ResourceResult resourceResult) {
            LogoutManager manager = managerRef.get();
            if (manager == null) {
                LogUtils.d("LogoutManager", "ApiCallback onSuccess outer == null");
                return;
            }
            LogUtils.d("LogoutManager", ">>>>> TVApiHelper.get().vipChannelData --- succ ;resourceResult = ", resourceResult);
            if (resourceResult != null && !ListUtils.isEmpty(resourceResult.epg)) {
                LogUtils.d("LogoutManager", ">>>>> TVApiHelper.get().vipChannelData --- succ ;resourceResult.epg = ", resourceResult.epg);

                List<Album> albums = new ArrayList<>();
                for (EPGData epgData : resourceResult.epg) {
                    Album album = epgData.toAlbum();
                    String picUrl = album.pic;
                    LogUtils.d("LogoutManager", ">>>>> TVApiHelper.get().vipChannelData --- succ ;album.pic = ", picUrl);
                    if (!StringUtils.isEmpty(picUrl)) {
                        albums.add(album);
                        // For example, entries A with no picture followed by B, C, D and E give B,
                        // C and D, and the loop stops without reading E.
                        if (albums.size() == 3) {
                            break;
                        }
                    }
                }

                LogUtils.d("LogoutManager", ">>>>> TVApiHelper.get().vipChannelData --- succ ;albums.size()= ", albums.size());
                if (albums.size() < 3) {
                    managerRef.get().requestingAlbumPicture = false;
                    return;
                }

                // Old bitmaps are released before the list is replaced, since the replaced list is
                // no longer reachable through the manager.
                manager.releaseBitmaps();
                manager.bitmapList = new ArrayList<>();
                for (int i = 0; i < albums.size(); i++) {
                    Album album = albums.get(i);
                    String url = album.pic;
                    LogUtils.d("LogoutManager", ">>>>> album.name = ", album.name, ",album.pic = ", url);
                    if (!StringUtils.isEmpty(url)) {
                        // The size suffix goes before the last dot, so "a/b.jpg" becomes
                        // "a/b_260_360.jpg".
                        int dotIndex = url.lastIndexOf(".");
                        String resizeUrl = url.substring(0, dotIndex) + "_260_360"
                                + url.substring(dotIndex, url.length());

                        ImageRequest request = new ImageRequest(resizeUrl, album);
                        // ARGB_4444 uses 2 bytes per pixel, half of ARGB_8888, which lowers the
                        // memory held by the three cached bitmaps.
                        request.setDecodeConfig(Bitmap.Config.ARGB_4444);
                        // Each load adds its own holder on success; the fetch ends when the third
                        // holder is added.
                        manager.imageProvider.loadImage(request, new LogoutImageCallback(manager));
                    }
                }
            } else {
                return;
            }
        }

        @Override
        public void onException(ApiException e) {
            LogoutManager manager = managerRef.get();
            LogUtils.e("LogoutManager", "Exception --- outer = ", manager);
            if (manager == null) {
                return;
            }
            // Clearing the flag lets a later loadAlbumPicture call retry the request.
            managerRef.get().requestingAlbumPicture = false;
            LogUtils.e("LogoutManager", "Exception --- TVApiHelper.get().vipChannelData.call");
        }
    }
	
	/**
	 * Wraps each loaded bitmap together with its album in a holder and appends it to bitmapList,
	 * so entries appear in callback order.
	 */
	static class LogoutImageCallback extends IImageCallback {

        WeakReference<LogoutManager> managerRef;

        LogoutImageCallback(LogoutManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
            LogoutManager manager = managerRef.get();
            LogUtils.d("LogoutManager", ">>>>> mImageProvider.loadImage -onSuccess-- outer = ", manager);
            if (manager == null) {
                return;
            }

            LogUtils.d("LogoutManager", ">>>>> mImageProvider.loadImage --- succ");

            AlbumBitmapHolder bitmapHolder = new AlbumBitmapHolder();
            bitmapHolder.setBitmap(bitmap);
            // The cookie is the Album passed as the second argument when the ImageRequest was
            // built.
            bitmapHolder.setAlbum((Album) imageRequest.getCookie());
            LogUtils.d("LogoutManager", ">>>>> name, url----", bitmapHolder.getAlbum().name, ", ", imageRequest.getUrl());
            manager.bitmapList.add(bitmapHolder);

            LogUtils.d("LogoutManager", ">>>>> mImageProvider.loadImage -onSuccess-- outer.mBitmapAlbumList.size() = ", manager.bitmapList.size());
            // The third bitmap completes the set and ends the fetch.
            if (manager.bitmapList.size() == 3) {
                managerRef.get().requestingAlbumPicture = false;
            }
        }

        @Override
        public void onFailure(ImageRequest imageRequest, Exception e) {
            LogoutManager manager = managerRef.get();
            LogUtils.d("LogoutManager", ">>>>> mImageProvider.loadImage -onFailure-- outer = ", manager);
            if (manager == null) {
                return;
            }

            // Only logged; no holder is added, so bitmapList stays below three entries.
            LogUtils.e("LogoutManager", "onFailure --- mImageProvider.loadImage ---", imageRequest.getUrl());
        }
    }
}
