/*
 * Declares the AIWatch module's numbered methods. init hands over a Context, the home FrameLayout
 * and an animation callback, and onHomeTabBuildComplete delivers a HomeViewInfo that exposes the
 * page view and its tab parent layout id. The remaining methods either report navigation and
 * Activity-named steps as void SEND calls or are GET queries that return a value. The GET queries
 * cover the tab type, full-screen state, whether the page is AIWatch, key handling and panel
 * focus.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.home.aiwatch.AIWatchAnimCallback;
import com.norlelor.video.lib.share.home.aiwatch.AIWatchPageView;
import com.norlelor.video.lib.share.ifimpl.aiwatch.AIWatchUtils;

/**
 * Method ids run from 1 to 20, with 7 not declared, and each id appears once. Because of this, the
 * two onGotoAIWatchPageFromTab overloads are told apart by ids 11 and 12.
 */
@ModuleApi(id = 0x35000000, name = "AIWatch")
public interface IAIWatchProvider extends IMMApi {

    /**
     * mAnimCallback is the same callback type that the id-12 overload of onGotoAIWatchPageFromTab
     * accepts.
     */
    @Method(id = 1, type = MethodType.SEND)
    void init(Context context, FrameLayout homeFrameLayout, AIWatchAnimCallback mAnimCallback);

    /**
     * AIWatch 数据返回
     */
    @Method(id = 2, type = MethodType.SEND)
    void onHomeTabBuildComplete(HomeViewInfo viewInfo);

    /**
     * 获取 AIWatch 复刻的Tab类型
     */
    @Method(id = 3, type = MethodType.GET)
    int getAIWatchTabType();

    /**
     * 判断 AIWatch 复刻的Tab类型是否是全屏
     */
    @Method(id = 4, type = MethodType.GET)
    boolean isAIWatchTabTypeFullScreen();

    /**
     * 判断 AiWatch 当前是否是全屏页面
     */
    @Method(id = 5, type = MethodType.GET)
    boolean isAIWatchFullScreen();

    /**
     * 是否是AiWatch 页面
     */
    @Method(id = 6, type = MethodType.GET)
    boolean isAIWatchPage();

    /**
     * 更新数据
     */
    @Method(id = 8, type = MethodType.SEND)
    void updateData();

    /**
     * 处理 AIWatch  Activity的按键事件
     */
    @Method(id = 9, type = MethodType.GET)
    boolean dispatchKeyEvent(KeyEvent event);

    /**
     * 从TabPage， 切换到 AIWatch 全屏页面
     */
    @Method(id = 10, type = MethodType.SEND)
    void toFullScreenAIWatchView(AIWatchUtils.AnimType animType, String leftTitle, String rightTitle, String tabTilte, String defaultImgUrl);

    /**
     * 跳转AI看面板
     */
    @Method(id = 11, type = MethodType.SEND)
    void onGotoAIWatchPageFromTab();

    /**
     * Overload of the id-11 method that adds an AIWatchAnimCallback; keep the ids distinct if
     * either signature changes.
     */
    @Method(id = 12, type = MethodType.SEND)
    void onGotoAIWatchPageFromTab(AIWatchAnimCallback mAnimCallback);

    @Method(id = 13, type = MethodType.SEND)
    void onLeaveAIWatchSmallWindow();

    @Method(id = 14, type = MethodType.SEND)
    void leaveAIWatchPage();

    /**
     * Ids 15 to 19 are named after Activity callbacks (new intent, resume, pause, stop, destroy).
     * All of them are SEND and return void, so the caller gets no result from any of them.
     */
    @Method(id = 15, type = MethodType.SEND)
    void onAIWatchNewIntent();

    @Method(id = 16, type = MethodType.SEND)
    void onAIWatchResume();

    @Method(id = 17, type = MethodType.SEND)
    void onAIWatchPause();

    @Method(id = 18, type = MethodType.SEND)
    void onAIWatchStop();

    @Method(id = 19, type = MethodType.SEND)
    void onAIWatchDestroy();

    /**
     * 焦点管控，是否可以请求AI看面板的焦点，不可以请求就用默认逻辑
     */
    @Method(id = 20, type = MethodType.GET)
    boolean requestAiWatchPanelLastFocus();


    /**
     * Handed to onHomeTabBuildComplete, so the module can pull the AIWatchPageView and the int
     * parent layout id from the caller instead of receiving them as separate arguments.
     */
    interface HomeViewInfo {
        /**
         * 获取 AIWatch View
         */
        AIWatchPageView getAiWatchPageView();

        /**
         * 当 AiWatch 页面在Tab上，获取的在Tab上 AiWatchPageView View的父布局
         *
         * @return 父布局ID
         */
        int getHomeTabLayoutId();
    }


}
