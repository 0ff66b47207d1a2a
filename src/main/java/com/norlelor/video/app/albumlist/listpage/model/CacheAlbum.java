/*
 * Subclasses Album without adding fields or methods, giving it a separate serializable type.
 */
package com.norlelor.video.app.albumlist.listpage.model;

import com.norlelor.tvapi.tv2.model.Album;

public class CacheAlbum extends Album {
    private static final long serialVersionUID = -5700633547358336694L;
}
