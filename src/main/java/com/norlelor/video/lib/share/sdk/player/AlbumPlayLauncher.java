/*
 * Starts playback of an Album from a Context and passes along a page name, a source name and a
 * source type. The second form also takes an int channel.
 */
package com.norlelor.video.lib.share.sdk.player;

import android.content.Context;

import com.norlelor.tvapi.tv2.model.Album;

public interface AlbumPlayLauncher {
    void playAlbum(Context context, Album album, String pageName, String fromname, String fromType);

    void playAlbumInChannel(Context context, Album album, String pageName, int channel, String fromname, String fromType);

}
