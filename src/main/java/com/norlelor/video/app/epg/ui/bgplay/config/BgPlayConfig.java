/*
 * Decides what the background player does when a tab gains focus and when a poster item gains
 * focus. init reads a numeric play mode and maps it to a pair of BgPlayAction values. If playback
 * is not supported, it then replaces both with SHOW_ALL_POSTERS. Callers read the result through
 * the two getters. In both the mode and the support check, a contract-side value of zero or more
 * takes precedence over the other source.
 */
package com.norlelor.video.app.epg.ui.bgplay.config;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;

/**
 * 功能开关配置与焦点视频是否播放。
 */
public class BgPlayConfig {
    private final String logTag = LogRecordUtils.buildLogTag(this, "BgPlayConfig");

    //tab切换时动作
    private BgPlayAction tabFocusedAction;
    //海报焦点变化动作
    private BgPlayAction itemFocusedAction;

    public BgPlayConfig() {
        init();
    }

    /**
     * 获取项目组播放方式
     */
    private int readPlayAction() {
        //项目组后台配置播放方式
        int defaultPlayAction = StringUtils.parseInt(GetInterfaceTools.getIDynamicQDataProvider().getDynamicSP().getPlayAction());

        //合约后台配置播放方式
        int contractPlayAction = com.norlelor.video.app.epg.ui.bgplay.pingback.BgPlayConfig.getPlayConfig();
        // A negative contract value means unset, so the project value is used: contract -1 with
        // project 2 gives 2, while contract 0 with project 2 gives 0.
        return contractPlayAction >= 0 ? contractPlayAction : defaultPlayAction;
    }

    /**
     * 首页动态窗口默认是否开启
     */
    private boolean isPlaySupported() {
        // By default, playback counts as supported only when the device is high-performance and
        // the function mode allows home-page window play.
        boolean isSupportPlay = PerformanceUtils2.isHighPerformance() && FunctionModeTool.get().isSupportHomePageWindowPlay();

        LogUtils.i(logTag, "isSupportPlay: ", isSupportPlay);

        //合约后台配置是否开启视频播放
        int contractSupportPlay = com.norlelor.video.app.epg.ui.bgplay.pingback.BgPlayConfig.getDebugSupportPlay();
        // A contract value of 1 forces playback on and any other non-negative value forces it off,
        // whatever the device check said.
        return contractSupportPlay >= 0 ? contractSupportPlay == 1 : isSupportPlay;
    }

    public BgPlayAction getItemFocusedAction() {
        return itemFocusedAction;
    }

    public BgPlayAction getTabFocusedAction() {
        return tabFocusedAction;
    }

    /**
     * Each call rereads both sources and overwrites both actions.
     */
    public void init() {
        int playAction = readPlayAction();
        LogUtils.i(logTag, "init: playAction=", playAction);
        // Modes outside 0 to 3, including negative ones, reach default and behave like mode 0.
        switch (playAction) {
            case 0://轮播
                tabFocusedAction = BgPlayAction.PLAY_ALL_VIDEOS;
                itemFocusedAction = BgPlayAction.PLAY_ALL_VIDEOS;
                break;
            case 1://Tab切换时播放当前视频，焦点变化时轮播
                tabFocusedAction = BgPlayAction.PLAY_CURRENT_VIDEO;
                itemFocusedAction = BgPlayAction.PLAY_ALL_VIDEOS;
                break;
            case 2://Tab切换时全部展示海报，焦点变化时播放
                tabFocusedAction = BgPlayAction.SHOW_ALL_POSTERS;
                itemFocusedAction = BgPlayAction.PLAY_CURRENT_VIDEO;
                break;
            case 3://播放
                tabFocusedAction = BgPlayAction.PLAY_CURRENT_VIDEO;
                itemFocusedAction = BgPlayAction.PLAY_CURRENT_VIDEO;
                break;
            default://轮播
                tabFocusedAction = BgPlayAction.PLAY_ALL_VIDEOS;
                itemFocusedAction = BgPlayAction.PLAY_ALL_VIDEOS;
                break;
        }

        // Runs after the switch, so an unsupported device shows posters on both events whatever
        // mode was read.
        if (!isPlaySupported()) {
            tabFocusedAction = BgPlayAction.SHOW_ALL_POSTERS;
            itemFocusedAction = BgPlayAction.SHOW_ALL_POSTERS;
        }

        LogUtils.i(logTag, "init: tabFocusedAction=",
                tabFocusedAction, ", itemFocusedAction=", itemFocusedAction);
    }
}
