/*
 * Base for the loader's data jobs. Each job is a LoadListener whose onPageLoad registers it with
 * the loader's JobQueue, runs the subclass's loadCards only while the enabled flag is set, and
 * then unregisters it. Subclasses build a CardUpdateMessage and pass it to dispatchResult, which
 * notifies the PageInfoListener around a call to loader.cancelEvent. The enabled flag, set by
 * onHomeStateChanged, gates both starting a load and delivering its result, so a job disabled
 * after a load starts still drops that result. buildFilterParams and getVipFlag supply request
 * parameters taken from device, player and account state.
 */
package com.norlelor.video.lib.share.uikit2.loader.job;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.JobQueue;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.LoadListener;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;

/**
 * The task dispatching mechanism
 *
 */
abstract class BaseDataJob implements LoadListener {

    // whether the job is allowed to run
    private boolean enabled = true;

    // The request parameter
    protected UikitLoaderSetting request;

    // the loader instance
    protected UikitLoader loader;

    // the cards reload job queue
    protected JobQueue jobListener;

    /**
     * The queue is read from the loader once here, so the loader must already hold its JobQueue
     * when a job is built; a null queue only skips the add and remove steps in onPageLoad.
     */
    public BaseDataJob(UikitLoader loader, UikitLoaderSetting request) {
        this.loader = loader;
        this.request = request;
        this.jobListener = this.loader.getJobQueue();
    }

    /**
     * Updates whether this job may run
     */
    @Override
    public void onHomeStateChanged(boolean isEnabled) {
        // Only this method changes the flag; false both skips new loads and makes dispatchResult
        // deliver nothing.
        enabled = isEnabled;
    }

    /**
     * The job stays queued for the span of the loadCards call and is removed once it returns,
     * whether or not a callback registered by loadCards has fired yet; a disabled job is still
     * added and removed, but loads nothing.
     */
    @Override
    public void onPageLoad(int event, int pageIndex, CardUpdateMessage message, final PageInfoListener listener) {
        if (jobListener != null)
            jobListener.addJob(this);
        if (enabled)
            loadCards(event, pageIndex, message, listener);
        if (jobListener != null)
            jobListener.removeJob(this);
    }

    /**
     * Called only from onPageLoad and only while enabled; implementations hand results to
     * dispatchResult or to loader.cancelEvent.
     */
    public abstract void loadCards(int event, int pageIndex, CardUpdateMessage message, final PageInfoListener listener);

    /**
     * Builds request parameters
     */
    protected JSONObject buildFilterParams(UikitLoaderSetting request) {
        JSONObject jsonObject = new JSONObject();

        boolean isSwitchableSmallWindow = false;
        boolean isSupportSmallWindow = false;
        // Small-window support is true only when home-page window play is supported and the build
        // does not run the player in multiple processes; for example, window play on with
        // multi-process on gives false.
        if (!FunctionModeTool.get().isSupportHomePageWindowPlay()) {
            Log.d("BaseDataRequest", "the reason for the filter is 不支持小窗口");
            isSupportSmallWindow = false;
        } else {
            if (!Project.getInstance().getBuild().supportPlayerMultiProcess()) {
                isSupportSmallWindow = true;
            } else {
                Log.d("BaseDataRequest", "the reason for the filter is 支持多进程");
                isSupportSmallWindow = false;
            }
        }

        // The switchable flag is set independently of the check above, so it can be true while
        // isSupportSmallWindow is false.
        if (FunctionModeTool.get().isSupportSmallWindowPlay()) {
            isSwitchableSmallWindow = true;
        } else {
            Log.d("BaseDataRequest", "the reason for the filter is 不支持大小窗口切换小窗口");
        }

        jsonObject.put("isSupportSmallWindow", isSupportSmallWindow);
        jsonObject.put("isSupportSwitchableSmallWindow", isSwitchableSmallWindow);
        // The 4K flag is the negation of the player config's disable switch, and isLowPerformance
        // is the negation of the high-performance check.
        jsonObject.put("isSupport4K", !GetInterfaceTools.getPlayerProvider().getPlayerConfigProvider().isVod4KH211Disabled());
        jsonObject.put("isLowPerformance", !PerformanceUtils2.isHighPerformance());
        if (FunctionModeTool.get().isSupportFilterComplexCard()) {
            jsonObject.put("mode", "reduced");
        } else {
            jsonObject.put("mode", "normal");
        }

        // isOpenDetailPage mirrors isNeedsReload of the request passed in, not of the field.
        if (request.isNeedsReload()) {
            jsonObject.put("isOpenDetailPage", true);
        } else {
            jsonObject.put("isOpenDetailPage", false);
        }
        return jsonObject;
    }

    /**
     * Yields "1" only when the user is logged in and also a VIP, otherwise "0"; short-circuit
     * evaluation skips the VIP check when not logged in.
     */
    protected String getVipFlag() {
        boolean isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext());
        return (isLogin && GetInterfaceTools.getIGalaAccountManager().isVip()) ? "1" : "0";
    }


    public boolean isEnabled() {
        return enabled;
    }

    /**
     * With the job enabled and a non-null message, the listener gets onPageInfoReady, then the
     * loader gets the message through cancelEvent, then the listener gets onPageInfoChanged. A
     * null listener leaves only the cancelEvent call, and a null message or a disabled job sends
     * nothing. The return value is the enabled flag.
     */
    protected boolean dispatchResult(final CardUpdateMessage message, final PageInfoListener listener) {
        if (isEnabled()) {
            if (listener != null && message != null) {
                listener.onPageInfoReady(message.pageInfoModel);
            }
            if (message != null) {
                loader.cancelEvent(message);
            }
            if (listener != null && message != null) {
                listener.onPageInfoChanged(message.pageInfoModel);
            }

        }
        return isEnabled();
    }
}
