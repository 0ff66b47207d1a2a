/*
 * Keeps one pending refresh type (dataFrom) and sends it as a RefreshMessage at the next trigger:
 * activity resume, back press, or the same tab regaining focus. updateDataFrom only replaces the
 * pending value with a type of higher priority, taken from the table built in the constructor.
 * Each send resets the value to -1, so one pending value produces one message. Whether refresh is
 * allowed at all is RefreshSender's enabled flag, read and written through this class.
 */
package com.norlelor.video.app.epg.home.refresh;

import android.support.v4.util.ArrayMap;

import com.norlelor.video.app.epg.home.widget.tablayout.TabItem;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit2.loader.event.RefreshSender;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshMessage;

/**
 * 首页刷新策略管理器
 */
public class RefreshHelper {
    /**
     * 单例持有者
     */
    private static RefreshHelper instance;

    /**
     * 单例实例化方法
     *
     * @return 单例实例
     */
    public static RefreshHelper getInstance() {
        if (instance == null) {
            synchronized (RefreshHelper.class) {
                if (instance == null) {
                    instance = new RefreshHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 私有化默认刷新策略
     */
    private RefreshHelper() {
        // 刷新类型 -> 优先级，值越大优先级越高
        dataFromValues = new ArrayMap<>();
        // The -1 entry must stay in the table. -1 is the "nothing pending" value, and
        // updateDataFrom looks up the priority of the current value; a missing key would unbox
        // null and throw.
        dataFromValues.put(-1, 0);
        dataFromValues.put(0, 1);
        dataFromValues.put(11, 2);
        dataFromValues.put(7, 3);
        dataFromValues.put(8, 4);
        dataFromValues.put(9, 5);
        dataFromValues.put(6, 6);
        // Types 6 and 1 share priority 6, so once either is pending, the other cannot replace it.
        dataFromValues.put(1, 6);
        dataFromValues.put(3, 7);
        dataFromValues.put(4, 8);
        dataFromValues.put(5, 9);
        dataFromValues.put(12, 10);

    }

    /**
     * tab的焦点状态
     */
    private boolean isTabFocused = false;
    /**
     * 取得焦点的tab
     */
    private TabItem focusedTab = null;

    /**
     * 刷新类型
     */
    private volatile int dataFrom = -1;


    /**
     * 首次启动获取刷新类型
     *
     * @return dataFrom
     */
    public int getStartUpDataFrom() {
        // Reads the startup type from RefreshState, not from this class's pending field.
        int dataFrom = RefreshState.getDataFrom();
        LogUtils.d("HomePageRefreshHelper", "refresh-page, getStartUpDataFromValue >> dataFrom = ", dataFrom);
        return dataFrom;
    }

    /**
     * 判断是否可以刷新
     * @return 是否可以刷新
     */
    public boolean isDataReady() {
        return RefreshSender.getInstance().isEnabled();
    }

    /**
     * 响应onResume事件
     */
    public void sendPendingRefresh() {
        LogUtils.d("HomePageRefreshHelper", "refresh-page, onActivityOnResumeAndFocusOnTab >> dataFrom = ", dataFrom);
        // A message is sent only if a type is pending, and clearing it right after the send keeps
        // a later trigger from sending it a second time.
        if (dataFrom != -1) {
            LogUtils.d("HomePageRefreshHelper",
                    "refresh-page, onActivityOnResumeAndFocusOnTab>> home onresume, send refresh page msg, from = ", dataFrom);
            RefreshMessage.Builder builder = new RefreshMessage.Builder();
            builder.withDataFrom(dataFrom);
            RefreshMessage m = builder.build();
            RefreshSender.getInstance().sendRefreshMessage(m);
            dataFrom = -1;
        }
    }

    /**
     * 返回刷新事件
     */
    public void sendBackRefresh() {
        LogUtils.d("HomePageRefreshHelper", "refresh-page, datafrom = ", dataFrom);
        // Same send-and-clear as on resume, so whichever of the two triggers fires first consumes
        // the pending type.
        if (dataFrom != -1) {
            LogUtils.d("HomePageRefreshHelper",
                    "refresh-page, press back, send refresh page msg, datafrom = ", dataFrom);
            RefreshMessage.Builder builder = new RefreshMessage.Builder();
            builder.withDataFrom(dataFrom);
            RefreshMessage m = builder.build();
            RefreshSender.getInstance().sendRefreshMessage(m);
            dataFrom = -1;
        }
    }

    /**
     * 响应tab焦点变化
     */
    public void onTabFocusChanged(int tabPos, TabItem current, boolean hasFocus) {
        // current must be non-null, because the log call dereferences current.tabModel before any
        // check.
        LogUtils.d("HomePageRefreshHelper",
                "refresh-page, onTabFocusChanged >> tabName = ", current.tabModel.getTitle(), "，hasFocus = ", hasFocus
                , ", dataFrom = ", dataFrom);
        // A message is sent only when the tab that reported last goes from unfocused to focused
        // while a type is pending. For example, tab A loses focus, which records A as unfocused,
        // then A regains focus and the message is sent. A focus gain on a different tab only
        // records that tab.
        if (focusedTab == current && hasFocus && !isTabFocused
                && dataFrom != -1
        ) {
            LogUtils.d("HomePageRefreshHelper",
                    "refresh-page, onTabFocusChanged >> tab on focus, send refresh page msg, tabName ", current.tabModel.getTitle(), ", dataFrom = ", dataFrom);
            RefreshMessage.Builder builder = new RefreshMessage.Builder();
            builder.withDataFrom(dataFrom);
            RefreshMessage m = builder.build();
            RefreshSender.getInstance().sendRefreshMessage(m);
            dataFrom = -1;
        }
        // The focus state and tab are stored after every call, whether or not a message was sent.
        isTabFocused = hasFocus;
        focusedTab = current;
    }


    /**
     * 重置刷新状态
     */
    public void resetDataFrom() {
        dataFrom = -1;
    }

    /**
     * 设置刷新状态
     * @param enabled enabled
     */
    public void setRefreshEnabled(boolean enabled) {
        RefreshSender.getInstance().setEnabled(enabled);
    }


    /**
     * 刷新类型枚举值优先级
     */
    private ArrayMap<Integer, Integer> dataFromValues;

    public void updateDataFrom(int dataFrom) {
        LogUtils.d("HomePageRefreshHelper",
                "refresh-page, updateRefreshDataFromValue >> try update refresh datafrom value! original value = ", this.dataFrom, ", new value = ", dataFrom);
        // Unknown types are ignored. Example: if 7 is pending (priority 3), updating to 5
        // (priority 9) replaces it; a later update to 11 (priority 2) keeps 5, and an update to 2,
        // which is not in the table, changes nothing.
        if (dataFromValues.containsKey(dataFrom) && dataFromValues.get(dataFrom) > dataFromValues.get(this.dataFrom)) {
            this.dataFrom = dataFrom;
            LogUtils.d("HomePageRefreshHelper",
                    "refresh-page, updateRefreshDataFromValue >> update refresh datafrom value! new value = ", this.dataFrom);
        }
    }
}
