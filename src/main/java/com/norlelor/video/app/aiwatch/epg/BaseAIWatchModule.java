/*
 * Turns generic module messages into calls on the AI watch provider interface, which subclasses
 * implement. A message carries a module id, an action number and positional arguments named arg0,
 * arg1 and so on. sendDataToModule routes command actions to doAction, getDataFromModule routes
 * query actions to getData, and both drop messages meant for another module. Exceptions are logged
 * and swallowed. Every message is released after handling, whether it matched, failed or was
 * ignored, so callers must not touch it afterwards.
 */
package com.norlelor.video.app.aiwatch.epg;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.norlelor.video.lib.share.home.aiwatch.AIWatchAnimCallback;
import com.norlelor.video.lib.share.ifimpl.aiwatch.AIWatchUtils;
import com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseAIWatchModule extends BaseCommunication<ModuleBean> implements IAIWatchProvider {
    protected static final String TAG = "AIWatchModule";
    protected Context mContext;

    /**
     * Each argument is cast to the type the matching interface method expects. A wrong type raises
     * ClassCastException, which sendDataToModule logs and swallows.
     */
    private <V> void doAction(ModuleBean moduleBean, Callback<V> callback) {
        switch (moduleBean.getAction()) {
            case 1:
                // For action 1 the arguments must be, in order, a Context, the FrameLayout that
                // hosts the view, and the animation callback.
                Context context = (Context) moduleBean.getArg("arg0");
                FrameLayout frameLayout = (FrameLayout) moduleBean.getArg("arg1");
                AIWatchAnimCallback pageParam = (AIWatchAnimCallback) moduleBean.getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", context, ", arg1=", frameLayout, ", arg2=", pageParam);
                init(context, frameLayout, pageParam);
                return;
            case 2:
                HomeViewInfo homeViewInfo = (HomeViewInfo) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", homeViewInfo);
                onHomeTabBuildComplete(homeViewInfo);
                return;
            case 8:
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()));
                updateData();
                return;
            case 13:
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()));
                onLeaveAIWatchSmallWindow();
                return;
            case 14:
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()));
                leaveAIWatchPage();
                return;
            case 15:
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()));
                onAIWatchNewIntent();
                return;
            case 16:
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()));
                onAIWatchResume();
                return;
            case 17:
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()));
                onAIWatchPause();
                return;
            case 18:
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()));
                onAIWatchStop();
                return;
            case 19:
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()));
                onAIWatchDestroy();
                return;
            // Actions 10 to 12 are handled in this second switch. Any other number is silently
            // ignored, including the query numbers that getData answers.
            default:
                switch (moduleBean.getAction()) {
                    case 10:
                        // Action 10 expects an animation type followed by four strings: tab
                        // source, station id, station title and extra.
                        AIWatchUtils.AnimType animType = (AIWatchUtils.AnimType) moduleBean.getArg("arg0");
                        String tabSource = (String) moduleBean.getArg("arg1");
                        String stationId = (String) moduleBean.getArg("arg2");
                        String stationTitle = (String) moduleBean.getArg("arg3");
                        String extra = (String) moduleBean.getArg("arg4");
                        LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", animType, ", arg1=", tabSource, ", arg2=", stationId, ", arg3=", stationTitle, ", arg4=", extra);
                        toFullScreenAIWatchView(animType, tabSource, stationId, stationTitle, extra);
                        return;
                    case 11:
                        LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()));
                        onGotoAIWatchPageFromTab();
                        return;
                    case 12:
                        AIWatchAnimCallback gotoPageParam = (AIWatchAnimCallback) moduleBean.getArg("arg0");
                        LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", gotoPageParam);
                        onGotoAIWatchPageFromTab(gotoPageParam);
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * Returns boxed results for query actions. Action 3 gives an Integer; 4, 5, 6, 9 and 20 give a
     * Boolean. Any other action gives null, including 8, which doAction treats as a data update.
     */
    private Object getData(ModuleBean moduleBean) {
        switch (moduleBean.getAction()) {
            case 3:
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(moduleBean.getAction()));
                return Integer.valueOf(getAIWatchTabType());
            case 4:
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(moduleBean.getAction()));
                return Boolean.valueOf(isAIWatchTabTypeFullScreen());
            case 5:
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(moduleBean.getAction()));
                return Boolean.valueOf(isAIWatchFullScreen());
            case 6:
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(moduleBean.getAction()));
                return Boolean.valueOf(isAIWatchPage());
            case 7:
            case 8:
            default:
                return null;
            case 9:
                // Action 9 passes a KeyEvent in arg0 and returns whether the provider consumed it.
                KeyEvent keyEvent = (KeyEvent) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", keyEvent);
                return Boolean.valueOf(dispatchKeyEvent(keyEvent));
            case 20:
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(moduleBean.getAction()));
                return Boolean.valueOf(requestAiWatchPanelLastFocus());
        }
    }

    /**
     * A null bean or any other module id gives false, and the message is then dropped by both
     * entry points.
     */
    protected boolean checkActionModule(ModuleBean moduleBean) {
        return moduleBean != null && moduleBean.getModule() == 889192448;
    }

    @Override
    public String getModuleName() {
        return "AIWatch";
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        try {
            if (!checkActionModule(moduleBean)) {
                return null;
            }
            return (V) getData(moduleBean);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            if (LogUtils.isDebug()) {
                return null;
            }
            return null;
        } finally {
            // Release runs on every path, including the early return for a foreign module, so the
            // bean is handed back after each query.
            ModuleBean.release(moduleBean);
        }
    }

    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        try {
            if (checkActionModule(moduleBean)) {
                doAction(moduleBean, callback);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            if (LogUtils.isDebug()) {
                return;
            }
            return;
        } finally {
            // As in getDataFromModule, the bean is released even when it was ignored or the action
            // threw.
            ModuleBean.release(moduleBean);
        }
    }
}
