/*
 * Keeps a static one-shot flag recording whether the off-light layer is showing, plus a lights-out
 * pingback sender. refreshPendingFlag snapshots the layer state from OffLightController;
 * consumePendingFlag returns that snapshot and resets it, so a second consume without a refresh
 * returns false.
 */
package com.norlelor.video.lib.share.uikit2.globallayer.offlight.data;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightController;

// 关灯瞬时状态
/**
 * 关灯瞬时状态管理类
 * 职责：管理关灯相关的瞬时状态标记
 */
public class OffLightStateHelper {

    // 标志位
    private static boolean pendingFlag = false;

    /**
     * 读取并重置标志位
     * @return 上次记录的标志位值
     */
    public static boolean consumePendingFlag() {
        boolean flag = pendingFlag;
        // The flag is reset after reading so each refresh is reported once.
        pendingFlag = false;
        return flag;
    }

    /**
     * 设置标志位
     * 记录当前关灯层状态
     */
    public static void refreshPendingFlag() {
        pendingFlag = OffLightController.getInstance().isLayerShowing();
    }

    /**
     * 日志上报：关灯相关 Pingback
     */
    public static void sendLightsOutPingback() {
        PingBackParams params = new PingBackParams();
        params.add("t", "21")
              .add("qtcurl", "lightsout")
              .add("block", "lightsout");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

}
