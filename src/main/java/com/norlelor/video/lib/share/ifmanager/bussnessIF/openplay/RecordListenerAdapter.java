/*
 * Overrides six play-record and favourite-record callbacks of the reporter listener with empty
 * bodies, so a subclass can override only the add or delete events it handles.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay;

import com.norlelor.tvapi.tv2.model.Album;

public class RecordListenerAdapter extends IOpenapiReporterManager.OpenapiReporterListener {

    @Override
    public void onAddPlayRecord(Album album) {
    }

    @Override
    public void onAddFavRecord(Album album) {
    }

    @Override
    public void onDeleteSinglePlayRecord(Album album) {
    }

    @Override
    public void onDeleteSingleFavRecord(Album album) {
    }

    @Override
    public void onDeleteAllPlayRecord() {
    }

    @Override
    public void onDeleteAllFavRecord() {
    }
}
