/*
 * Album info model whose getE returns an event id made once per instance by
 * PingBackUtils.createEventId, not an inherited value.
 */
package com.norlelor.video.app.albumlist.star.model;

import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumIntentModel;

public class StarsInfoModel extends AlbumInfoModel {
    private static final long serialVersionUID = 1;
    /**
     * Set when the object is created and final, so every getE and toString call on one instance
     * reports the same id.
     */
    private final String eventId = PingBackUtils.createEventId();

    public StarsInfoModel(AlbumIntentModel albumIntentModel) {
        super(albumIntentModel);
    }

    @Override
    public String getE() {
        return this.eventId;
    }

    @Override
    public String toString() {
        return "StarsInfoModel{e='" + this.eventId + '\'' + '}';
    }
}
