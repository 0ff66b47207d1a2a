/*
 * Returns the process-wide IPlayerService singleton held by ConfsImpl rather than building a new
 * one.
 */
package com.norlelor.video.lib.share.ifimpl.confs;

import com.norlelor.video.lib.share.ifmanager.player.IPlayerService;

public class ConfsCreator {
    public static IPlayerService create() {
        return ConfsImpl.getInstance();
    }
}
