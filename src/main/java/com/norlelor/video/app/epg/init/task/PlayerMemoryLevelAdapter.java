/*
 * Receives player state changes as a memory level and only logs that value, taking no other
 * action.
 */
package com.norlelor.video.app.epg.init.task;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.listener.StateListener;

public class PlayerMemoryLevelAdapter implements StateListener {
    @Override
    public void onStateChanged(int memoryLevel) {
        LogUtils.d("ProductAdapterImpl", "setMemoryLevel() memoryLevel:", Integer.valueOf(memoryLevel));
    }
}
