package com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay;

import com.norlelor.tvapi.tv2.model.Album;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each play-history and favourite record change on to the listeners added.
 */
public class OpenapiReporterManager extends IOpenapiReporterManager.Stub {
    private final List<OpenapiReporterListener> mListeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(OpenapiReporterListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onAddPlayRecord(Album album) {
        for (OpenapiReporterListener listener : mListeners) {
            listener.onAddPlayRecord(album);
        }
    }

    @Override
    public void onAddFavRecord(Album album) {
        for (OpenapiReporterListener listener : mListeners) {
            listener.onAddFavRecord(album);
        }
    }

    @Override
    public void onDeleteSinglePlayRecord(Album album) {
        for (OpenapiReporterListener listener : mListeners) {
            listener.onDeleteSinglePlayRecord(album);
        }
    }

    @Override
    public void onDeleteSingleFavRecord(Album album) {
        for (OpenapiReporterListener listener : mListeners) {
            listener.onDeleteSingleFavRecord(album);
        }
    }

    @Override
    public void onDeleteAllPlayRecord() {
        for (OpenapiReporterListener listener : mListeners) {
            listener.onDeleteAllPlayRecord();
        }
    }

    @Override
    public void onDeleteAllFavRecord() {
        for (OpenapiReporterListener listener : mListeners) {
            listener.onDeleteAllFavRecord();
        }
    }
}
