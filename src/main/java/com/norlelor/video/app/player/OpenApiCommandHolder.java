package com.norlelor.video.app.player;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay.IOpenApiCommandHolder;

/**
 * The player's holder of open-API commands, as the player provider hands it out.
 */
public class OpenApiCommandHolder implements IOpenApiCommandHolder, IInterfaceWrapper {
    @Override
    public Object getInterface() {
        return this;
    }
}
