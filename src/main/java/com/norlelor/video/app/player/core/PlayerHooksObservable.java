/*
 * Fans each PlayerHooks callback out to a list of registered hooks, so several listeners can act
 * as a single PlayerHooks. The after callbacks reach every hook in registration order, while
 * handlePlayerReplay stops at the first hook that returns true. The list is a
 * CopyOnWriteArrayList, so each dispatch walks a snapshot, and hooks added or removed meanwhile do
 * not disturb a loop already running.
 */
package com.norlelor.video.app.player.core;

import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.ISwitchBitStreamInfo;
import com.norlelor.sdk.player.interact.InteractButtonInfo;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.PlayerHooks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class PlayerHooksObservable extends PlayerHooks {
    private final String logTag = "PlayerHooksObservable@" + Integer.toHexString(hashCode());
    private final List<PlayerHooks> hooksList = new CopyOnWriteArrayList<>();

    @Override
    public void afterChangeVideo(IVideo video) {
        for (PlayerHooks hooks : hooksList) {
            hooks.afterChangeVideo(video);
        }
    }

    @Override
    public void afterHistoryReady(IVideo video) {
        for (PlayerHooks hooks : hooksList) {
            hooks.afterHistoryReady(video);
        }
    }

    @Override
    public void afterInteractButtonSelected(InteractButtonInfo button) {
        for (PlayerHooks hooks : hooksList) {
            hooks.afterInteractButtonSelected(button);
        }
    }

    @Override
    public void afterPlayerSleep(IVideo video) {
        for (PlayerHooks hooks : hooksList) {
            hooks.afterPlayerSleep(video);
        }
    }

    @Override
    public void afterPlayerStop(IVideo video) {
        for (PlayerHooks hooks : hooksList) {
            hooks.afterPlayerStop(video);
        }
    }

    @Override
    public void afterSetAutoPlayNext(boolean isAutoNext) {
        for (PlayerHooks hooks : hooksList) {
            hooks.afterSetAutoPlayNext(isAutoNext);
        }
    }

    @Override
    public void afterSetRate(int bitStream, boolean isLocked) {
        for (PlayerHooks hooks : hooksList) {
            hooks.afterSetRate(bitStream, isLocked);
        }
    }

    @Override
    public void afterSwitchBitStream(BitStream targetStream,
        ISwitchBitStreamInfo error) {
        for (PlayerHooks hooks : hooksList) {
            hooks.afterSwitchBitStream(targetStream, error);
        }
    }

    synchronized void clearHooks() {
        hooksList.clear();
    }

    synchronized void addHooks(PlayerHooks hooks) {
        // Synchronized so that the contains check and the add act as one step. Null and duplicate
        // hooks are ignored, so adding a hook twice still yields one call per event.
        if (hooks != null && !hooksList.contains(hooks)) {
            hooksList.add(hooks);
        }
    }

    synchronized void removeHooks(PlayerHooks hooks) {
        // Removing a hook that is not in the list does nothing.
        hooksList.remove(hooks);
    }

    @Override
    public boolean handlePlayerReplay(IVideo video) {
        for (PlayerHooks hooks : hooksList) {
            if(hooks.handlePlayerReplay(video)) {
                LogUtils.i(logTag, "handlePlayerReplay by ", hooks);
                return true;
            }
        }
        return false;
    }
}
