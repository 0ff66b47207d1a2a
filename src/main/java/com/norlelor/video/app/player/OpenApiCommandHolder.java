package com.norlelor.video.app.player;

import android.content.Context;

import com.norlelor.video.lib.share.ifimpl.openplay.service.BaseTask;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay.IOpenApiCommandHolder;

import java.util.Collections;
import java.util.List;

/**
 * The player's holder of open-API commands, as the player provider hands it out. The tree holds no
 * open-API command of the player's, so it serves none.
 */
public class OpenApiCommandHolder implements IOpenApiCommandHolder, IInterfaceWrapper {
    @Override
    public List<BaseTask<?>> getCommandList(Context context) {
        return Collections.emptyList();
    }

    @Override
    public Object getInterface() {
        return this;
    }
}
