/*
 * Exposes the AI watch feature to the rest of the app as one process-wide object. It forwards
 * lifecycle, key and navigation calls to an AIWatchManager that it builds lazily. Whether the
 * feature is supported, and which tab type applies, are read once when the object is built, and
 * most calls do nothing when support is off. init has to run first to attach the inflated AI watch
 * view and hand it to the manager. onAIWatchDestroy tears the manager down and drops the shared
 * instance, so the next getInstance builds a fresh provider that reads the settings again.
 */
package com.norlelor.video.app.aiwatch.epg;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.home.aiwatch.AIWatchAnimCallback;
import com.norlelor.video.lib.share.ifimpl.aiwatch.AIWatchUtils;
import com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider;
import com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator;
import com.sccngitv.rzd.R;

@Keep
@Module(api = IAIWatchProvider.class, process = "ALL", value = "AIWatch", v2 = true)
public class AIWatchProvider extends BaseAIWatchModule {
    private static final String AI_WATCH_VIEW_TAG = "ai_watch_view_tag";
    private static final String TAG = "AIWatchProvider";
    /**
     * volatile, so the double-checked lock in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile AIWatchProvider instance = null;
    private AIWatchManager mAIWatchManager = null;
    private int mAIWatchTabType;
    /**
     * Fixed at construction, so a later change in support is only seen after onAIWatchDestroy
     * clears the instance and a new one is built.
     */
    private boolean isSupportAIWatch = false;

    private AIWatchProvider() {
        this.isSupportAIWatch = AIWatchCreator.isAIWatchSupported();
        boolean isSupportHomePageWindowPlay = FunctionModeTool.get().isSupportHomePageWindowPlay();
        // The tab type is 1 when the home page supports window playback and 0 otherwise.
        // isAIWatchTabTypeFullScreen treats 0 as full screen.
        this.mAIWatchTabType = 0;
        if (isSupportHomePageWindowPlay) {
            this.mAIWatchTabType = 1;
        }
        LogUtils.i(TAG, "new AIWatchProvider mAIWatchTabType: ", Integer.valueOf(this.mAIWatchTabType), " isSupportAIWatch: ", Boolean.valueOf(this.isSupportAIWatch));
    }

    /**
     * The manager is created on the first call that needs it. Some callers skip the support check,
     * such as dispatchKeyEvent, so they can build a manager even when support is off.
     */
    private AIWatchManager getAIWatchManager() {
        if (this.mAIWatchManager == null) {
            this.mAIWatchManager = new AIWatchManager();
            LogUtils.i(TAG, "init aiwatch manager = ", this.mAIWatchManager);
        }
        return this.mAIWatchManager;
    }

    @SingletonMethod(false)
    public static AIWatchProvider getInstance() {
        if (instance == null) {
            synchronized (AIWatchProvider.class) {
                // This second null check inside the lock stops two threads that both saw null from
                // each building an instance.
                if (instance == null) {
                    instance = new AIWatchProvider();
                }
            }
        }
        return instance;
    }

    @Override // com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return getAIWatchManager().dispatchKeyEvent(keyEvent);
    }

    @Override // com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider
    public int getAIWatchTabType() {
        return this.mAIWatchTabType;
    }

    @Override // com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider
    public void init(Context context, FrameLayout frameLayout, AIWatchAnimCallback pageParam) {
        // When support is off, nothing is inflated or added and the manager is not initialised.
        if (isAIWatchEnabled()) {
            ViewParent parent = frameLayout.getParent();
            LogUtils.i(TAG, "onInitAIWatchView, homeView.getParent(): ", parent);
            View inflate = LayoutInflater.from(context).inflate(R.layout.a_aiwatch_ai_watch, (ViewGroup) null);
            inflate.setTag(AI_WATCH_VIEW_TAG);
            // When the container has a parent, the new view is added next to the container in that
            // parent. Otherwise it is added inside the container itself.
            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                int i = 0;
                // Removes every view left by an earlier init, so repeated calls do not stack
                // copies. The index only advances when nothing is removed, because a removal
                // shifts later children down. For children A, tagged, tagged, B: index 1 is
                // removed twice, then B sits at index 1 and is kept, leaving A, B.
                while (i < viewGroup.getChildCount()) {
                    View childAt = viewGroup.getChildAt(i);
                    if (AI_WATCH_VIEW_TAG.equals(childAt.getTag())) {
                        viewGroup.removeView(childAt);
                    } else {
                        i++;
                    }
                }
                viewGroup.addView(inflate);
            } else {
                frameLayout.addView(inflate);
            }
            // The manager gets both the container and the freshly tagged view, whichever parent
            // the view ended up in.
            getAIWatchManager().init(frameLayout, inflate, pageParam);
        }
    }

    public boolean isAIWatchEnabled() {
        return this.isSupportAIWatch;
    }

    @Override // com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider
    public boolean isAIWatchFullScreen() {
        return isAIWatchEnabled() && getAIWatchManager().isFullScreenPlaying();
    }

    @Override // com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider
    public boolean isAIWatchPage() {
        return isAIWatchEnabled() && getAIWatchManager().isAIWatchShowing();
    }

    @Override // com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider
    public boolean isAIWatchTabTypeFullScreen() {
        // Depends only on the tab type fixed at construction, not on whether support is on.
        return getAIWatchTabType() == 0;
    }

    @Override // com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider
    public void leaveAIWatchPage() {
        // Unlike most calls here, this one reaches the manager without checking support.
        getAIWatchManager().leaveCurrentMode();
    }

    @Override // com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider
    public void onAIWatchDestroy() {
        if (isAIWatchEnabled()) {
            getAIWatchManager().onDestroy();
        }
        // Clears the shared instance even when support is off, so the next getInstance builds a
        // new provider and a new manager.
        instance = null;
    }

    @Override // com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider
    public void onAIWatchNewIntent() {
        if (isAIWatchEnabled()) {
            getAIWatchManager().onNewIntent();
        }
    }

    @Override // com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider
    public void onAIWatchPause() {
        if (isAIWatchEnabled()) {
            getAIWatchManager().onPause();
        }
    }

    @Override // com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider
    public void onAIWatchResume() {
        if (isAIWatchEnabled()) {
            getAIWatchManager().onResume();
        }
    }

    @Override // com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider
    public void onAIWatchStop() {
        if (isAIWatchEnabled()) {
            getAIWatchManager().onStop();
        }
    }

    @Override // com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider
    public void onGotoAIWatchPageFromTab() {
        if (isAIWatchEnabled()) {
            // Passes a null callback to the overload below. That overload checks support again
            // before asking the manager to open the page.
            onGotoAIWatchPageFromTab(null);
        }
    }

    @Override // com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider
    public void onHomeTabBuildComplete(IAIWatchProvider.HomeViewInfo homeViewInfo) {
        if (isAIWatchEnabled()) {
            LogUtils.i(TAG, "onHomeTabBuildComplete");
            getAIWatchManager().onHomeTabBuildComplete(homeViewInfo);
        }
    }

    @Override // com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider
    public void onLeaveAIWatchSmallWindow() {
        // Runs without a support check, so it can create the manager on its own.
        getAIWatchManager().onLeaveSmallWindow();
    }

    @Override // com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider
    public boolean requestAiWatchPanelLastFocus() {
        // The answer is whether the manager's player is playing. The method does not request focus
        // itself.
        return getAIWatchManager().isPlayerPlaying();
    }

    @Override // com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider
    public void toFullScreenAIWatchView(AIWatchUtils.AnimType animType, String tabSource, String stationId, String stationTitle, String extra) {
        if (isAIWatchEnabled()) {
            getAIWatchManager().toFullScreenView(animType, tabSource, stationId, stationTitle, extra);
        }
    }

    @Override // com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider
    public void updateData() {
        if (isAIWatchEnabled()) {
            getAIWatchManager().updatePlayerData();
        }
    }

    @Override // com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider
    public void onGotoAIWatchPageFromTab(AIWatchAnimCallback pageParam) {
        if (isAIWatchEnabled()) {
            getAIWatchManager().gotoAIWatchPage(pageParam);
        }
    }
}
