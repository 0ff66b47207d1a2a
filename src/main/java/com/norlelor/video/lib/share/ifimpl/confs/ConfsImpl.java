/*
 * Holds one eagerly created IPlayerService stub instance, and the private constructor ensures
 * getInstance is the only way to reach it.
 */
package com.norlelor.video.lib.share.ifimpl.confs;

import com.norlelor.video.lib.share.ifmanager.player.IPlayerService;

class ConfsImpl extends IPlayerService.Stub {
    private static final IPlayerService instance = new ConfsImpl();

    private ConfsImpl() {

    }

    public static IPlayerService getInstance() {
        return instance;
    }

}
