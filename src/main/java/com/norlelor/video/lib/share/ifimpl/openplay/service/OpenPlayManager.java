package com.norlelor.video.lib.share.ifimpl.openplay.service;

import android.content.Context;
import android.os.Bundle;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.openplay.service.utils.OpenApiResultCreator;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay.IOpenApiCommandHolder;
import com.norlelor.video.lib.share.project.Project;
import com.velreren.tv.client.ErrorCode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The open-API service's state: the commands served, by the codes that name them, and whether
 * changes are reported.
 */
public class OpenPlayManager {
    private static final OpenPlayManager sInstance = new OpenPlayManager();
    private final Map<String, BaseTask<?>> mCommands = new ConcurrentHashMap<>();

    public static OpenPlayManager getInstance() {
        return sInstance;
    }

    /**
     * Play-state and history changes are broadcast to open-API clients only on builds that serve
     * the open API (a non-empty open-API feature list, as the start-up's init reads it).
     */
    public boolean isReportEnabled() {
        return !StringUtils.isEmpty(Project.getInstance().getBuild().getOpenapiFeatureList());
    }

    /**
     * Serves the holder's commands of the features listed: a command's feature is the package it
     * stands in (app/epg/openapi/feature/open, data, history, viprights).
     */
    public void register(Context context, IOpenApiCommandHolder holder, List<String> features) {
        for (BaseTask<?> command : holder.getCommandList(context)) {
            String pkg = command.getClass().getPackage().getName();
            if (features.contains(pkg.substring(pkg.lastIndexOf('.') + 1))) {
                mCommands.put(command.getCommandCodes(), command);
            }
        }
        LogUtils.i("openplay/OpenPlayManager", "open-API commands served: ", mCommands.keySet());
    }

    /** The result of the command the request's codes name; a command not served answers ERROR_NOT_IMPLEMENTED. */
    public Bundle process(Bundle request) {
        BaseTask<?> command = mCommands.get(ParamsHelper.getCommandCodes(request));
        return command == null ? OpenApiResultCreator.createBundle(ErrorCode.ERROR_NOT_IMPLEMENTED) : command.onProcess(request);
    }
}
