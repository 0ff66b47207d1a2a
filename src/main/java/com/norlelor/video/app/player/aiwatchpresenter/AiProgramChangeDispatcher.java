/*
 * Fans AI program change callbacks out to a group: the class is itself an
 * OnAIProgramChangeListener, and each callback it receives is forwarded unchanged to every
 * listener that getListeners returns, in that order.
 */
package com.norlelor.video.app.player.aiwatchpresenter;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.share.player.module.aiwatch.OnAIProgramChangeListener;

public class AiProgramChangeDispatcher extends ListenerGroup<OnAIProgramChangeListener> implements OnAIProgramChangeListener {
    @Override
    public void onProgramChange(OnAIProgramChangeListener.Type type) {
        for (OnAIProgramChangeListener onAIProgramChangeListener : getListeners()) {
            onAIProgramChangeListener.onProgramChange(type);
        }
    }

    /**
     * Passes the same type and video object to each listener without checking either for null.
     */
    @Override
    public void onProgramChanged(OnAIProgramChangeListener.Type type, IAIWatchVideo iAIWatchVideo) {
        for (OnAIProgramChangeListener onAIProgramChangeListener : getListeners()) {
            onAIProgramChangeListener.onProgramChanged(type, iAIWatchVideo);
        }
    }
}
