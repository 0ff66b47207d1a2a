/*
 * Album subclass that adds no fields or methods, so it differs from Album only by its type.
 */
package com.norlelor.video.pugc.data.model;

import com.norlelor.tvapi.tv2.model.Album;

public class EmptyAlbumModel extends Album {

}
