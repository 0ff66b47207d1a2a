package com.norlelor.video.app.player.common;

import base.platform.core.common.ListenerList;

/**
 * Listener list used to fan player events out to the AI recognize controller.
 */
class PlayerEventDispatcher extends ListenerList<Object> {
    PlayerEventDispatcher() {
    }
}
