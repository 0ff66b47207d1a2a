/*
 * Wires the home screen to the AI-watch provider obtained from AIWatchCreator. start3 registers
 * animation callbacks that move the current page out of view or back into it when the full-screen
 * tab animation ends or repeats, and that refresh the page after the bottom animation. onTabFocus
 * enters the AI-watch page when a look tab gains focus in full-screen mode, and sends the down key
 * from that tab to the AI-watch panel. initAiWatch tells the provider the tab bar is built. Every
 * focus gain on any tab refreshes the provider's data, and activity destroy releases the provider.
 */
package com.norlelor.video.app.epg.home.controller;

import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.video.app.epg.home.component.homepage.TabPageLifecycleListener;
import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.norlelor.video.app.epg.home.widget.tablayout.TabItem;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.home.aiwatch.AIWatchAnimCallback;
import com.norlelor.video.lib.share.ifimpl.aiwatch.AIWatchUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider;
import com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator;
import com.norlelor.video.module.extend.rx.MmAction;
import com.norlelor.video.module.observables.MmObservables;
import com.norlelor.video.module.v2.ModuleManager;

class HomeAiWatchController extends BaseHomeController {
    /**
     * Tag used on every log line in this controller; it is protected and not final, so a subclass
     * can replace it.
     */
    protected String logTag = "HomeController-HomeAiWatchController";
    private final IHomeController homeView;
    private final IAIWatchProvider.HomeViewInfo homeViewInfo;
    private final HomeTabLayout tabLayout;


    HomeAiWatchController(IHomeController homeView, IAIWatchProvider.HomeViewInfo homeViewInfo, HomeTabLayout tabLayout) {
        this.homeView = homeView;
        this.homeViewInfo = homeViewInfo;
        this.tabLayout = tabLayout;
    }

    /**
     * Returns false when the tab list has fewer than two entries, which keeps the get(1) below in
     * range; otherwise it compares the second tab's title with a fixed string. Example: a list
     * with one tab gives false without reading any title.
     */
    private boolean isRollingTabSecond() {
        // 第二个tab是否为轮播tab
        if (TabDataProvider.getInstance().getTabList().size() < 2) {
            return false;
        }
        String title = TabDataProvider.getInstance().getTabList().get(1).getTitle();
        if (title.equals("\u8f6e\u64ad")) {
            return true;
        }
        return false;
    }
    /**
     * Called from start3 after the base setup. The callback maps the TAB animation's end to
     * onFullScreenTabEnter and its repeat to onFullScreenTabExit, but only while the provider
     * reports the full-screen tab type; a BOTTOM repeat maps to onBottomAnimEnter in any mode.
     */
    private void initAiWatchModule() {
        // 初始化aiWatch模块
        AIWatchCreator.getAIWatchProvider().init(homeView.getContext(), homeView.getHomeRootView(), new AIWatchAnimCallback() {
            @Override
            public void onAnimRepeat(AIWatchUtils.AnimType type) {
                if (AIWatchCreator.getAIWatchProvider().isAIWatchTabTypeFullScreen() && type == AIWatchUtils.AnimType.TAB) {
                    onFullScreenTabExit();
                }
                if (AIWatchUtils.AnimType.BOTTOM == type) {
                    onBottomAnimEnter();
                }
            }

            @Override
            public void onAnimEnd(AIWatchUtils.AnimType type) {
                if (AIWatchCreator.getAIWatchProvider().isAIWatchTabTypeFullScreen() && type == AIWatchUtils.AnimType.TAB) {
                    onFullScreenTabEnter();
                }
            }
        });
    }

    /**
     * Moves the current page out of view. The extra onPageSwitch on its lifecycle presenter
     * happens only when isRollingTabSecond is true. Does nothing when there is no current page.
     */
    private void onFullScreenTabEnter() {
        if (homeView.getCurPage() != null) {
            homeView.getCurPage().onPageOut();
            if (isRollingTabSecond()) {
                homeView.getCurPage().getPresenterByType(TabPageLifecycleListener.class).onPageSwitch();
            }
        }
    }

    /**
     * 从底部返回首页时刷新当前页
     */
    private void onBottomAnimEnter() {
        if (homeView.getCurPage() != null) {
            homeView.getCurPage().getPresenterByType(TabPageLifecycleListener.class).onPageRefresh();
        }
    }

    /**
     * Mirrors onFullScreenTabEnter: brings the current page back in and, under the same second-tab
     * check, asks its lifecycle presenter to refresh.
     */
    private void onFullScreenTabExit() {
        if (homeView.getCurPage() != null) {
            homeView.getCurPage().onPageIn();
            if (isRollingTabSecond()) {
                homeView.getCurPage().getPresenterByType(TabPageLifecycleListener.class).onPageRefresh();
            }
        }
    }

    @Override
    public void onTabFocus(int index, TabItem tabItem, boolean hasFocus) {
        super.onTabFocus(index, tabItem, hasFocus);

        // ai-watch的处理
        TabModel tabModel = tabItem.tabModel;
        // A null tabModel skips all look-tab handling, but tabItem itself must be non-null because
        // its field is read directly above.
        if (tabModel!=null && tabModel.isLookTab()) {
            LogUtils.d(logTag,
                    "onHomeTabFocusChange, handle AiTab Action. hasFocus: ", hasFocus);
            boolean isAiWatch = AIWatchCreator.isAIWatchSupported();
            boolean fullScreen =  AIWatchCreator.getAIWatchProvider().isAIWatchTabTypeFullScreen();
            // Entry into the AI-watch page needs all three conditions: support, the full-screen
            // tab type and focus being gained. Losing focus never triggers entry.
            if(isAiWatch && fullScreen && hasFocus) {
                LogUtils.d(logTag, "onHomeTabFocusChange, onGotoAIWatchPageFromTab");
                // 进入全屏form tab
                AIWatchCreator.getAIWatchProvider().onGotoAIWatchPageFromTab(new AIWatchAnimCallback() {
                    @Override
                    public void onAnimCancel(AIWatchUtils.AnimType type) {
                        // 恢复之前的焦点
                        if (tabLayout != null){
                            // If entry is cancelled, focus goes back to whichever tab the layout
                            // still marks as selected, which need not be the look tab that started
                            // it.
                            int recoverIndex = tabLayout.getCurSelectedIndex();
                            LogUtils.d(logTag, "onTabFocusChange, onLeaveAIWatch, recoverIndex: ", recoverIndex);
                            tabLayout.requestTargetTabFocus(recoverIndex);
                        }
                    }
                });
            }

            View tabView = tabLayout.getViewByPosition(index);
            // While the look tab holds focus, a DPAD_DOWN press (ACTION_DOWN only) is passed to
            // the AI-watch panel and is consumed when the panel reports true. All other keys
            // return false, so normal key handling continues.
            if (tabView!=null && hasFocus) {
                tabView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        LogUtils.d(logTag, "onHomeTabLayoutKeyEvent");
                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                            return AIWatchCreator.getAIWatchProvider().requestAiWatchPanelLastFocus();
                        }
                        return false;
                    }
                });

            } else if (tabView!=null) {
                // On focus loss the listener is removed, so the down key no longer jumps from this
                // tab view to the panel.
                tabView.setOnKeyListener(null);
            }

        }

        // Runs for any tab, not only the look tab, each time focus is gained.
        if(hasFocus) {
            // 获取焦点时更新ai-watch数据
            LogUtils.d(logTag, "onTabFocusChange, updateAiWatchData");
            AIWatchCreator.getAIWatchProvider().updateData();
        }

    }

    @Override
    public void start3() {
        super.start3();
        initAiWatchModule();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Base teardown runs first, then the provider releases its AI-watch state.
        AIWatchCreator.getAIWatchProvider().onAIWatchDestroy();
    }

    public void initAiWatch() {
        LogUtils.i(logTag, "TabComplete, initAiWatch.");
        ModuleManager.withLocalModule(IAIWatchProvider.class, new MmAction<Object, IAIWatchProvider>() {
            @Override
            public Object execute(@Nullable IAIWatchProvider module) {
                // With no local module the action logs and returns, so neither the build-complete
                // notice nor the page entry below happens.
                if (module == null) {
                    LogUtils.e(logTag, "onAiWatch init, IAIWatchProvider == null");
                    return null;
                }
                module.onHomeTabBuildComplete(homeViewInfo);
                // 当前页是look tab时进入AIWatch页
                if (homeView.getCurPage() != null &&
                        homeView.getCurPage().getTabModel() != null
                        && homeView.getCurPage().getTabModel().isLookTab()) {
                    // Uses the overload without a cancel callback, so unlike onTabFocus, nothing
                    // restores tab focus if this entry is cancelled.
                    AIWatchCreator.getAIWatchProvider().
                            onGotoAIWatchPageFromTab();
                }
                return null;
            }
        }).proceed(MmObservables.subscribeMain())
        .proceedAll()
        .subscribe();
    }


}
