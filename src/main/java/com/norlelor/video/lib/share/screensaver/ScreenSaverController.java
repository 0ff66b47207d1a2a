/*
 * Drives the screen saver from main-thread messages. A start refreshes settings and posts an
 * ad-fetch check ten seconds before a show message, together with an image download message. Each
 * handler adds its message code to pendingTags and then calls the screen saver module through
 * ModuleManager. The module callback acts only if its code is still in pendingTags, so stop,
 * reStart, hideScreenSaver or a disable call cancels a callback that has not yet run by removing
 * the code. onActivityResumed supplies the Activity that show uses.
 */
package com.norlelor.video.lib.share.screensaver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IResourceOperateImageUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;
import com.norlelor.video.lib.share.modulemanager.api.IScreenSaverApi;
import com.norlelor.video.lib.share.modulemanager.ObservableFactory;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.module.extend.rx.MmAction;
import com.norlelor.video.module.observables.MmObservables;
import com.norlelor.video.module.v2.ModuleManager;

import java.util.HashSet;
import java.util.Set;

public class ScreenSaverController {

    private static final String TAG = "ScreenSaverController";

    /**
     * Each code serves three roles: handler message, pendingTags entry and ModuleManager pending
     * tag.
     */
    private static final int MSG_CHECK_WILL_SHOW = 100;
    private static final int MSG_CHECK_DOWNLOAD_IMAGE = 101;
    private static final int MSG_SHOW = 102;

    @SuppressLint("StaticFieldLeak")
    private static final ScreenSaverController instance = new ScreenSaverController();
    /**
     * Holds the codes of module callbacks still awaited. Removing a code turns that callback into
     * a no-op, and no locking guards the set.
     */
    private final Set<Integer> pendingTags = new HashSet<>(3);
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.d(TAG, "handleMessage, msg.what = ", msg.what);
            switch (msg.what) {
                case MSG_CHECK_DOWNLOAD_IMAGE:
                    downloadImage(msg.what);
                    break;
                case MSG_CHECK_WILL_SHOW:
                    fetchAd(msg.what);
                    break;
                case MSG_SHOW:
                    show(msg.what);
                    break;
                default:
                    break;
            }
        }
    };
    private final ScreenSaverSettings settings = new ScreenSaverSettings();
    private final ScreenSaverStatusDispatcherImpl statusDispatcher = new ScreenSaverStatusDispatcherImpl();
    private Activity activity = null;
    private IResourceOperateImageUtils resourceOperateImageUtils;
    private String screenSaverE;
    /**
     * The last caller label, which is passed to api.show. commonStart and both enable setters
     * overwrite it.
     */
    private String source = "";

    private ScreenSaverController() {

    }

    /**
     * Returns without scheduling anything if the saver is off in settings, not startable, not
     * allowed, or the delay is zero or less.
     */
    private void commonStart(String from, boolean immediately) {
        // start前要刷新开关信息
        settings.refreshConfig();

        if (!settings.isScreenSaverEnabled()) {
            LogUtils.d(TAG, "commonStart, isEnableInSetting=false, from=", from);
            return;
        }

        if (!settings.isStartable()) {
            LogUtils.d(TAG, "commonStart, isEnable=false, from=", from);
            return;
        }

        if (!settings.isAllowed()) {
            LogUtils.d(TAG, "commonStart, isEnable2=false, from=", from);
            return;
        }

        // Worked example: a 60000 ms delay puts the check at 50000 ms and the show at 60000 ms.
        // With immediately, both are at 0. A delay under 10 s makes checkDelayMillis negative, and
        // Handler treats a negative delay as due at once.
        long delayMillis = settings.getDelayMillis();
        long checkDelayMillis = 0;
        if (delayMillis <= 0) {
            LogUtils.d(TAG, "commonStart, delayTime=", delayMillis, ", from=", from);
            return;
        }

        LogUtils.d(TAG, "commonStart, ok, from=", from, ", screenSaverDelayTime: ", delayMillis);

        // Set only after every check passes, so a rejected start keeps the previous label.
        source = from;

        if (!immediately) {
            checkDelayMillis = delayMillis - 10 * 1000L;
        } else {
            delayMillis = 0;
        }

        handler.sendEmptyMessageDelayed(MSG_CHECK_WILL_SHOW, checkDelayMillis);// 在显示前10秒，进行二次判定是否显示
        handler.sendEmptyMessageDelayed(MSG_SHOW, delayMillis);// 调起屏保
    }

    /**
     * The code is added before the module call and removed inside the callback, so removing it
     * first, as clearScreensaverTempFiles does, makes the callback do nothing. A null api is
     * skipped.
     */
    private void downloadImage(final int tag) {
        pendingTags.add(tag);
        ModuleManager.withLocalModule(IScreenSaverApi.class, new MmAction<Object, IScreenSaverApi>() {
            @Override
            public Object execute(@Nullable IScreenSaverApi api) {
                if (!pendingTags.remove(tag)) {
                    return null;
                }
                if (api != null) {
                    api.downloadImageData();
                }
                return null;
            }
        }).setPendingTag(MSG_CHECK_DOWNLOAD_IMAGE)
                .setPendingStrategy(19)
                .proceedAll().subscribe();
    }

    public static ScreenSaverController get() {
        return instance;
    }

    /**
     * 调用拉广告流程
     */
    private void fetchAd(final int tag) {
        // Uses the same tag handshake as downloadImage. reStart, stop and both disable setters
        // remove MSG_CHECK_WILL_SHOW to cancel it.
        pendingTags.add(tag);
        ModuleManager.withLocalModule(IScreenSaverApi.class, new MmAction<Object, IScreenSaverApi>() {
            @Override
            public Object execute(@Nullable IScreenSaverApi api) {
                if (!pendingTags.remove(tag)) {
                    return null;
                }
                if (api != null) {
                    api.fetchAdData();
                }
                return null;
            }
        }).setPendingTag(MSG_CHECK_WILL_SHOW)
                .setPendingStrategy(19)
                .proceedAll().subscribe();
    }

    /**
     * Sets no pending tag, unlike the start paths, and runs through
     * MmObservables.checkRegister(false).
     */
    private void dismiss() {
        ModuleManager.withLocalModule(IScreenSaverApi.class, new MmAction<Object, IScreenSaverApi>() {
            @Override
            public Object execute(IScreenSaverApi api) {
                if (api != null) {
                    api.dismiss();
                }
                return null;
            }
        }).proceed(MmObservables.checkRegister(false)).subscribe();
    }

    /**
     * Returns before tagging when no Activity is current or it is finishing. The callback reads
     * getActivity again instead of using the local, so it shows on whichever Activity is current
     * when the callback runs.
     */
    private void show(final int tag) {
        Activity activity = getActivity();

        if (activity == null || activity.isFinishing()) {
            return;
        }

        pendingTags.add(tag);
        ModuleManager.withLocalModule(IScreenSaverApi.class, new MmAction<Object, IScreenSaverApi>() {

            @Override
            public Object execute(IScreenSaverApi api) {
                if (!pendingTags.remove(tag)) {
                    return null;
                }
                if (api != null) {
                    api.show(getActivity(), source);
                }
                return null;
            }
        }).setPendingTag(MSG_SHOW)
                .setPendingStrategy(35)
                .proceed(MmObservables.subscribeMain(false))
                .proceedAll().subscribe();

    }

    /**
     * Removes the download tag first, so a download callback still awaited does nothing once the
     * temp files are cleared.
     */
    public void clearScreensaverTempFiles() {
        pendingTags.remove(MSG_CHECK_DOWNLOAD_IMAGE);
        ModuleManager.withLocalModule(IScreenSaverApi.class, new MmAction<Object, IScreenSaverApi>() {
            @Override
            public Object execute(@Nullable IScreenSaverApi api) {
                if (api != null) {
                    api.clearScreensaverTempFiles();
                }
                return null;
            }
        }).proceed(MmObservables.checkRegister(false)).subscribe();
    }

    public Activity getActivity() {
        return activity;
    }

    public IResourceOperateImageUtils getResourceOperateImageUtils() {
        return resourceOperateImageUtils;
    }

    public String getScreenSaverE() {
        return screenSaverE;
    }

    /**
     * Reports only the startable flag; commonStart also needs the settings switch and the allowed
     * flag.
     */
    public boolean getScreenSaverEnable() {
        return settings.isStartable();
    }

    public boolean getScreenSaverEnable2() {
        return settings.isAllowed();
    }

    public IScreenSaverStatusDispatcher getStatusDispatcher() {
        return statusDispatcher;
    }

    /**
     * Cancels a show callback that has not yet run, then asks the module to dismiss. A MSG_SHOW
     * message already in the handler queue stays there.
     */
    public void hideScreenSaver() {
        pendingTags.remove(MSG_SHOW);
        dismiss();
    }

    /**
     * Returns what subscribe(boolean.class) yields; the action answers FALSE when api is null.
     */
    public boolean isShowScreenSaver() {
        return ModuleManager.withLocalModule(IScreenSaverApi.class, new MmAction<Object, IScreenSaverApi>() {

            @Override
            public Object execute(@Nullable IScreenSaverApi api) {
                if (api != null) {
                    return api.isShowing();
                }
                return Boolean.FALSE;
            }
        }).proceed(MmObservables.checkRegister(false)).subscribe(boolean.class);
    }

    /**
     * Unlike isShowScreenSaver, this runs through
     * ObservableFactory.createInterceptObservable(true) rather than checkRegister.
     */
    public boolean isSupportScreenSaverShow() {
        return ModuleManager.withLocalModule(IScreenSaverApi.class, new MmAction<Object, IScreenSaverApi>() {
            @Override
            public Object execute(@Nullable IScreenSaverApi api) {
                if (api != null) {
                    return api.isSupportScreenSaverShow();
                }
                return Boolean.FALSE;
            }
        }).proceed(ObservableFactory.createInterceptObservable(true)).subscribe(boolean.class);
    }

    /**
     * Each resume stores the Activity, hides the saver on builds that support it, and restarts the
     * countdown, so every resume resets the delay.
     */
    public void onActivityResumed(Activity activity) {
        LogUtils.d(TAG, "setCurrentActivity = ", activity);
        this.activity = activity;

        if (Project.getInstance().getBuild().isIsSupportScreenSaver()) {
            hideScreenSaver();
        }
        reStart(activity == null ? "setCurrentActivity!" : "setCurrentActivity" + activity.toString());
    }

    /**
     * Cancels the check and show messages and their tags, then reschedules with the normal 10 s
     * lead. The image download message is left as it is.
     */
    public void reStart(String from) {
        if (Project.getInstance().getBuild().isIsSupportScreenSaver()) {
            handler.removeMessages(MSG_CHECK_WILL_SHOW);
            handler.removeMessages(MSG_SHOW);
            pendingTags.remove(MSG_CHECK_WILL_SHOW);
            pendingTags.remove(MSG_SHOW);

            commonStart(from, false);
        }
    }

    public void setResourceOperateImageUtils(IResourceOperateImageUtils resourceOperateImageUtils) {
        this.resourceOperateImageUtils = resourceOperateImageUtils;
    }

    public void setScreenSaverE(String screenSaverE) {
        this.screenSaverE = screenSaverE;
    }

    /**
     * Disabling cancels queued check and show work. Enabling only stores the flag and schedules
     * nothing until the next start or reStart. A null enable throws NullPointerException when it
     * is unboxed.
     */
    public void setScreenSaverEnable(Boolean enable, String from) {
        LogUtils.d(TAG, "setScreenSaverEnable, enable =", enable, ",from=", from);
        settings.setStartable(enable);

        source = from;

        if (!enable) {
            handler.removeMessages(MSG_CHECK_WILL_SHOW);
            handler.removeMessages(MSG_SHOW);
            pendingTags.remove(MSG_CHECK_WILL_SHOW);
            pendingTags.remove(MSG_SHOW);
        }
    }

    /**
     * Mirrors setScreenSaverEnable for the allowed flag, which commonStart also requires.
     */
    public void setScreenSaverEnable2(Boolean enable, String from) {
        LogUtils.d(TAG, "setScreenSaverEnable2, enable =", enable, ",from=", from);
        settings.setAllowed(enable);

        source = from;

        if (!enable) {
            handler.removeMessages(MSG_CHECK_WILL_SHOW);
            handler.removeMessages(MSG_SHOW);
            pendingTags.remove(MSG_CHECK_WILL_SHOW);
            pendingTags.remove(MSG_SHOW);
        }
    }

    /**
     * Clears every queued message and tag, including a download, then schedules a download in two
     * minutes and the normal countdown.
     */
    public void start(String from) {
        if (Project.getInstance().getBuild().isIsSupportScreenSaver()) {

            // removeCallbacksAndMessages(null) drops all of this handler's messages, so repeated
            // start calls do not stack up timers.
            handler.removeCallbacksAndMessages(null);
            pendingTags.clear();

            // 2分钟后尝试拉取屏保图片资源
            handler.sendEmptyMessageDelayed(MSG_CHECK_DOWNLOAD_IMAGE, 2 * 60 * 1000L);

            // 常规入口，提前10s拉广告，然后调用屏保
            commonStart(from, false);
        } else {
            LogUtils.d(TAG, "start, not support screensaver");
        }
    }

    /**
     * Leaves existing messages in place, so an earlier queued download still runs as well.
     */
    public void startDownloadImage() {
        handler.sendEmptyMessageDelayed(MSG_CHECK_DOWNLOAD_IMAGE, 0);// 仅拉图片，外部调用后，立即拉取
    }

    /**
     * Skips every settings check: the ad fetch runs on the next loop whatever the enable flags
     * say.
     */
    public void startFetchAdData() {
        handler.sendEmptyMessage(MSG_CHECK_WILL_SHOW);
    }

    /**
     * Like start, but the download is posted now and commonStart(true) posts the check and the
     * show at 0 ms. The check is posted first, so fetchAd runs before show.
     */
    public void startImmediately(String from) {
        if (Project.getInstance().getBuild().isIsSupportScreenSaver()) {

            handler.removeCallbacksAndMessages(null);
            pendingTags.clear();

            // 外部快速入口，立即拉图片
            handler.sendEmptyMessageDelayed(MSG_CHECK_DOWNLOAD_IMAGE, 0);

            // 快速入口，立即调用屏保
            commonStart(from, true);
        }
    }

    /**
     * Also skips settings, though show still needs a current Activity that is not finishing.
     */
    public void startShowScreenSaver() {
        handler.sendEmptyMessage(MSG_SHOW);
    }

    /**
     * Drops the Activity after dismissing, so show returns early until the next onActivityResumed.
     * A queued image download stays scheduled.
     */
    public void stop() {
        handler.removeMessages(MSG_CHECK_WILL_SHOW);
        handler.removeMessages(MSG_SHOW);
        pendingTags.remove(MSG_CHECK_WILL_SHOW);
        pendingTags.remove(MSG_SHOW);
        dismiss();
        activity = null;
        LogUtils.d(TAG, "stop");
    }
}
