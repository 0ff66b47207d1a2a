/*
 * Extends BaseWidgetData with title, enable and status callbacks whose bodies are empty, so
 * calling any of them has no effect.
 */
package com.norlelor.video.app.epg.home.data;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.base.BaseWidgetData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.WidgetChangeStatus;

/**
 * The type Default widget status listener.
 */
public class DefaultWidgetStatusListener extends BaseWidgetData {
    public DefaultWidgetStatusListener() {

        WidgetChangeStatus status = WidgetChangeStatus.NoChange;
    }

    public void onTitleChanged(String title) {

    }

    public void onEnableChanged(boolean enabled) {

    }

    /**
     * Takes each change status but stores nothing, so the instance keeps no record of changes.
     */
    public void onStatusChanged(WidgetChangeStatus status) {

    }
}
