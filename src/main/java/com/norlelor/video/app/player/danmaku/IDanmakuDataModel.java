/*
 * Danmaku switch state: registering switch listeners, reading the user, function and combined
 * switches, and recording a user switch change.
 */
package com.norlelor.video.app.player.danmaku;

import com.norlelor.video.share.player.framework.DataModel;

public interface IDanmakuDataModel extends DataModel {
    void setOnDanmakuSwitchListener(DanmakuSwitchListener danmakuSwitchListener);
    boolean isUserSwitchOn();
    boolean isDanmakuFunctionEnabled();
    boolean isTotalSwitchOn();
    void onUserSwitchChanged(boolean isOn);
}
