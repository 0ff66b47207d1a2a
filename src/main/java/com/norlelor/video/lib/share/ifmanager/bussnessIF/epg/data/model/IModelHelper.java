package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.source.ItemDataSource;

/**
 * The epg's model conversions: a home tab model to the tab data the home pages keep, an album to a
 * card item.
 */
public interface IModelHelper extends IInterfaceWrapper {
    abstract class Stub implements IModelHelper {
        public static IModelHelper asInterface(Object object) {
            if (object instanceof IModelHelper) {
                return (IModelHelper) object;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }

    Object convertToDataSource(TabModel tabModel);

    /** A card item as the data its item view shows. */
    ItemDataSource convertToDataSource(ItemModel itemModel);

    ItemModel convertAlbumToItemModel(Album album);
}
