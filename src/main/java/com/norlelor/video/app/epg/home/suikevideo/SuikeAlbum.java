/*
 * Declares an Album subclass that adds no fields or behavior of its own.
 */
package com.norlelor.video.app.epg.home.suikevideo;

import com.norlelor.tvapi.tv2.model.Album;

public class SuikeAlbum extends Album {
}
