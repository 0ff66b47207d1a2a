package com.norlelor.video.lib.share.ifimpl.openplay.service;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.project.Project;

/**
 * The open-API service's state as the reporters ask for it.
 */
public class OpenPlayManager {
    private static final OpenPlayManager sInstance = new OpenPlayManager();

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
}
