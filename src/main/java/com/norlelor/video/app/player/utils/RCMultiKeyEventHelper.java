package com.norlelor.video.app.player.utils;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IRCMultiKeyEventHelper;

/**
 * The player's one handler of remote-control multi-key events.
 */
public class RCMultiKeyEventHelper implements IRCMultiKeyEventHelper {
    private static final RCMultiKeyEventHelper INSTANCE = new RCMultiKeyEventHelper();

    public static RCMultiKeyEventHelper getInstance() {
        return INSTANCE;
    }
}
