/*
 * Works out whether the app runs in mode 0 ("apk") or mode 1 ("openapk"), stores that choice
 * through OpenApkPreference, and reconfigures the TV API and home data jobs when the mode changes.
 * The mode is worked out lazily on the first isOpenApkMode() call through init(). On first start
 * init() uses the build default; after that it uses a stored force mode, and failing that the
 * signed-in account. A switch goes in two steps: switchMode() signs out, registers loginListener
 * and opens the login page, and doSwitchModeWork() later recomputes the mode and removes the
 * listener. reset() clears the lazy-init flag, unless setIgnoreReset(true) is in effect, and
 * rewrites the stored preferences that the next init() reads.
 */
package com.norlelor.video.app.epg.openapk;

import android.content.Context;

import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.app.epg.home.data.hdata.HomeDataJobs;
import com.norlelor.video.app.epg.home.data.request.HomeDataRequests;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.operator.IOpenApkModeManager;
import com.norlelor.video.lib.share.openapk.OpenApkPreference;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class OpenApkModeManager extends IOpenApkModeManager.Wrapper {
    private static final String TAG = "OpenApkModeManager";

    /**
     * Application context taken once in the constructor and used for every preference and account
     * call.
     */
    private Context appContext;
    /**
     * Set only by isOpenApkMode() after init() runs, and cleared by reset(), so the mode is
     * recomputed on the next query.
     */
    private boolean initialized = false;
    /**
     * Mode in effect for this process: 0 is "apk" and 1 is "openapk", matching the force-mode
     * strings checked in init() and isNeedKillProcess().
     */
    private int startMode = 0;
    /**
     * Set by loginListener during a switch and read and cleared by doSwitchModeWork().
     */
    private boolean loginSucceeded = false;
    private boolean ignoreReset = false;

    private OpenApkModeManager() {
        appContext = AppRuntimeEnv.get().getApplicationContext();
    }

    private static class InstanceHolder {
        private static final OpenApkModeManager INSTANCE = new OpenApkModeManager();
    }

    public static OpenApkModeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Reads the force mode from dynamic server data. init() instead reads the copy stored by
     * updatePreference().
     */
    private String getForceMode() {
        return GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getForceApkOpenApkMode();
    }

    private int getCurrentMode() {
        //判断用户是否登录成功并且是手机登录的vip
        // 判断是否是VIP，1.已登录，2.手机号登录，3.Open ID为空，4. 用户为 VIP
        boolean isPhoneLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(appContext)
                && GetInterfaceTools.getIGalaAccountManager().isVip()
                && StringUtils.isEmpty(GetInterfaceTools.getIGalaAccountManager().getOpenID())
                && !StringUtils.isEmpty(GetInterfaceTools.getIGalaAccountManager().getUserPhone());
        // Only a signed-in VIP with no Open ID and a non-empty phone number gets mode 0. A
        // signed-in VIP whose Open ID is set gets 1, and so does anyone signed out.
        int mode = isPhoneLogin ? 0 : 1;
        LogUtils.d(TAG, "OpenApkDebug getMode() = ", mode, ", phone = ", GetInterfaceTools.getIGalaAccountManager().getUserPhone());
        return mode;
    }

    private void saveStartMode() {
        // 计算得到当前公版使用模式
        startMode = getCurrentMode();
        // 记录当前状态
        OpenApkPreference.setApkMode(appContext, startMode);
    }

    /**
     * true selects the build's default agent type and platform code; false selects its configured
     * ones. This is the only place TVApiConfig is changed here.
     */
    private void updateTvApiConfig(boolean isApkMode) {
        TVApiConfig tvApiConfig = TVApiConfig.get();
        String agentType = isApkMode ? Project.getInstance().getBuild().getDefaultAgentType() : Project.getInstance().getBuild().getAgentType();
        String platformCode = isApkMode ? Project.getInstance().getBuild().getDefaultPlatformCode() : Project.getInstance().getBuild().getPlatformCode();
        tvApiConfig.setAgenttype(agentType);
        tvApiConfig.setSrc(platformCode);
        LogUtils.d(TAG, "OpenApkDebug updateTVApi agentType = ", agentType, ", platformCode = ", platformCode);
    }

    public void doSwitchModeWork() {
        LogUtils.d(TAG, "OpenApkDebug doSwitchModeWork");

        long start = System.currentTimeMillis();

        // Recomputes and persists the mode from the account that is now signed in, so the branch
        // below follows the login that just happened.
        saveStartMode();

        if (startMode == 0) {
            // Mode 0: resets the build, points the TV API at the defaults, reloads dynamic and
            // startup home data, and reports success.
            Project.getInstance().getBuild().reset();
            updateTvApiConfig(true);
            HomeDataJobs.execute(HomeDataRequests.createDynamicRequestJob(R.id.task_dynamic));
            HomeDataJobs.execute(HomeDataRequests.createStartupJob());
            IQToast.showText(ResourceUtil.getStr(R.string.openapk_switch_mode_success), 3500, 1000);
        } else {
            // 登出
            if (!StringUtils.isEmpty(GetInterfaceTools.getIGalaAccountManager().getAuthCookie())) {
                // Mode 1: the account did not qualify, so it is signed out only if it still holds
                // an auth cookie, and the TV API goes back to the configured agent type.
                GetInterfaceTools.getIGalaAccountManager().logOut(appContext, "", "passive");
            }
            // 刷新 tvapi
            updateTvApiConfig(false);
            // 刷新首页
            HomeDataJobs.execute(HomeDataRequests.createOpenApkJob(0L));
            if (Project.getInstance().getBuild().isSupportThirdAuth()) {
                HomeDataJobs.execute(HomeDataRequests.createDeviceAuthJob(0L));
            }
            // The failure toast appears only if a login actually completed during this switch.
            // Closing the login page without signing in shows nothing.
            if (loginSucceeded) {
                IQToast.showText(ResourceUtil.getStr(R.string.openapk_switch_mode_failed), 3500, 1000);
            }
        }
        // 去掉监听和标记量
        LoginCallbackRecorder.getInstance().removeListener(loginListener);
        // Clearing the flag together with removing the listener keeps a later switch from seeing
        // this switch's login.
        loginSucceeded = false;
        LogUtils.d(TAG, "OpenApkDebug switchMode cost ", (System.currentTimeMillis() - start), "ms");

    }

    // 已登录且 Open ID 不为空时, 异步退出当前账号.
    public void handleLogOut() {
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext())
                && !StringUtils.isEmpty(GetInterfaceTools.getIGalaAccountManager().getOpenID())
        ) {
            // init() sets startMode right after this call, without waiting for the sign-out to
            // finish.
            JM.postAsync(new Runnable() {
                @Override
                public void run() {
                    GetInterfaceTools.getIGalaAccountManager().logOut(appContext, "", "passive");
                }
            });
        }
    }

    public void init() {
        LogUtils.i(TAG, "OpenApkDebug init");
        // On first start the build's mixed-mode default decides. Here the "openapk" comparison is
        // case-sensitive, unlike the force-mode checks below.
        if (OpenApkPreference.isFirstStartApp(AppRuntimeEnv.get().getApplicationContext())) {
            if ("openapk".equals(Project.getInstance().getBuild().getOpenApkMixDefaultMode())) {
                startMode = 1;
            } else {
                handleLogOut();
                startMode = 0;
            }
        } else {
            // Reads the force mode saved by updatePreference(), not the live dynamic value. Any
            // value other than "apk" or "openapk", including empty, falls through to the account
            // check.
            String forceMode = OpenApkPreference.getForceApkMode(appContext);

            LogUtils.i(TAG, "OpenApkDebug forceMode = ", forceMode);
            if ("apk".equalsIgnoreCase(forceMode)) {
                //强制使用 apk 模式
                handleLogOut();
                startMode = 0;
            } else if ("openapk".equalsIgnoreCase(forceMode)) {
                //强制使用 openapk 模式
                startMode = 1;
            } else {
                //根据当前账号计算mode
                startMode = getCurrentMode();
            }
        }

        // Persists the chosen mode on every path, so stored preferences always match startMode
        // after init.
        OpenApkPreference.setApkMode(appContext, startMode);
        LogUtils.i(TAG, "OpenApkDebug init mStartMode = ", startMode);
    }

    /**
     * 判断. 是否需要杀进程
     */
    public boolean isNeedKillProcess() {
        // A non-empty force mode other than the literal "null" wins. For example, startMode 1 with
        // force "apk" gives true, and so does any unrecognised string such as "x" in either mode.
        // Without a force mode, the result is true only when the account now maps to a different
        // mode than the one started with.
        String forceMode = getForceMode();
        boolean result = false;
        if (!StringUtils.isEmpty(forceMode) && !"null".equalsIgnoreCase(forceMode)) {
            result = (startMode == 0 && !"apk".equalsIgnoreCase(forceMode))
                    || (startMode == 1 && !"openapk".equalsIgnoreCase(forceMode));
        } else {
            int currentMode = getCurrentMode();
            result = startMode != currentMode;
        }

        LogUtils.d(TAG, "OpenApkDebug isNeedKillProcess value = ", result);
        return result;
    }

    public boolean isOpenApkMode() {
        // Lazy initialization: the first query runs init(), and later queries return the cached
        // startMode until reset() clears the flag.
        if (!initialized) {
            //延时进行初始化
            init();
            initialized = true;
        }
        return startMode == 1;
    }

    public void reset() {
        LogUtils.d(TAG, "OpenApkDebug reset, mIgnoreReset = ", ignoreReset);
        // While ignoreReset is true, both the re-init and the preference write are skipped.
        if (!ignoreReset) {
            initialized = false;
            updatePreference();
        }
    }

    public void setIgnoreReset(boolean ignoreReset) {
        this.ignoreReset = ignoreReset;
    }

    public void switchMode(Context context, String src) {
        LogUtils.d(TAG, "OpenApkDebug switchMode");
        if (!StringUtils.isEmpty(GetInterfaceTools.getIGalaAccountManager().getAuthCookie())) {
            GetInterfaceTools.getIGalaAccountManager().logOut(context, "", "passive");
        }
        // Switches the TV API to the default agent type before login, so the login request runs in
        // "apk" configuration.
        updateTvApiConfig(true);

        // The listener must be registered before the login page opens so that onLogin can set
        // loginSucceeded. doSwitchModeWork() removes it.
        LoginCallbackRecorder.getInstance().addListener(loginListener);
        GetInterfaceTools.getLoginProvider().startLoginActivity(context, src, "", "", "", 5, 10);
    }

    public void updatePreference() {
        LogUtils.d(TAG, "OpenApkDebug updatePreference");
        // Marks first start as over, so the next init() takes the force-mode/account branch and
        // reads the two values written here.
        OpenApkPreference.setNotFirstStartApp(appContext);
        OpenApkPreference.setApkMode(appContext, getCurrentMode());
        OpenApkPreference.setForceApkMode(appContext, getForceMode());
    }

    //region 登录成功处理逻辑
    private LoginCallbackRecorder.LoginCallbackRecorderListener loginListener = new LoginCallbackRecorder.LoginCallbackRecorderListener() {
        @Override
        public void onLogin(String s) {
            LogUtils.d(TAG, "OpenApkDebug ===== onLogin =====");
            // Only records that a login happened. Sign-outs are just logged and do not change the
            // flag.
            loginSucceeded = true;
        }

        @Override
        public void onLogout(String s) {
            LogUtils.d(TAG, "OpenApkDebug ===== onLogout =====");
        }
    };
    //endregion

}
