package com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

/**
 * Reports the play-history and favourite record changes to the open API's listeners.
 */
public interface IOpenapiReporterManager extends IInterfaceWrapper {
    public static abstract class Stub implements IOpenapiReporterManager {

        public static IOpenapiReporterManager asInterface(Object object) {
            if ((object != null) && (object instanceof IOpenapiReporterManager)) {
                return (IOpenapiReporterManager) object;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }

    void onAddPlayRecord(Album album);

    void onAddFavRecord(Album album);

    void onDeleteSinglePlayRecord(Album album);

    void onDeleteSingleFavRecord(Album album);

    void onDeleteAllPlayRecord();

    void onDeleteAllFavRecord();

    /**
     * The listener hears each record change reported from then on.
     */
    void addListener(OpenapiReporterListener listener);

    /**
     * One who hears the record changes.
     */
    public static abstract class OpenapiReporterListener {
        public abstract void onAddPlayRecord(Album album);

        public abstract void onAddFavRecord(Album album);

        public abstract void onDeleteSinglePlayRecord(Album album);

        public abstract void onDeleteSingleFavRecord(Album album);

        public abstract void onDeleteAllPlayRecord();

        public abstract void onDeleteAllFavRecord();
    }
}
