/*
 * Listener group with no members of its own; VodPresenter registers its AI-recognize generator
 * here.
 */
package com.norlelor.video.app.player.common;

import base.dispatch.common.core.ListenerGroup;

class PlayerEventDispatcher extends ListenerGroup<Object> {
    PlayerEventDispatcher() {
    }
}
