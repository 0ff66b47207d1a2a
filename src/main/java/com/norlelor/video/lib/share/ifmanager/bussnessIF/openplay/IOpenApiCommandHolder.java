package com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay;

import android.content.Context;

import com.norlelor.video.lib.share.ifimpl.openplay.service.BaseTask;

import java.util.List;

/**
 * A process's holder of open-API commands (the epg's SOpenApiEpgCommandHolder, the player's
 * OpenApiCommandHolder): the commands it serves, made for the context given.
 */
public interface IOpenApiCommandHolder {
    List<BaseTask<?>> getCommandList(Context context);
}
