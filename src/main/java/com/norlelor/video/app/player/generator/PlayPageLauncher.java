/*
 * Opens the player pages for an album as VOD playback: playAlbum builds base play params and
 * starts the base player page, while playAlbumInChannel builds album-detail params and starts the
 * album-detail player page. In both methods the caller's from, buy-source and tab-source strings
 * are copied into the builder.
 */
package com.norlelor.video.app.player.generator;

import android.content.Context;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.common.model.player.AlbumDetailPlayParamBuilder;
import com.norlelor.video.lib.share.common.model.player.BasePlayParamBuilder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.AlbumPlayLauncher;
import com.norlelor.video.lib.share.sdk.player.SourceType;

public class PlayPageLauncher implements AlbumPlayLauncher {
    @Override
    public void playAlbum(Context context, Album album, String from, String detailRankStr, String tabSrc) {
        // The detailRankStr argument is stored as the buy source.
        BasePlayParamBuilder builder = new BasePlayParamBuilder();
        PlayParams params = new PlayParams();
        params.sourceType = SourceType.VOD;
        builder.setPlayParams(params);
        builder.setAlbumInfo(album);
        builder.setFrom(from);
        builder.setBuySource(detailRankStr);
        builder.setTabSource(tabSrc);
        GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startBasePlayerPage(context, builder);
    }

    @Override
    public void playAlbumInChannel(Context context, Album album, String from, int flag, String buySource, String tabSource) {
        AlbumDetailPlayParamBuilder builder = new AlbumDetailPlayParamBuilder();
        // Only bit 0x8000 of the flag is read: a flag of 0x8000 sets clear-task to true, while
        // 0x4000 leaves it false.
        builder.setClearTaskFlag((flag & 0x8000) != 0);
        builder.setAlbumInfo(album);
        builder.setFrom(from);
        builder.setBuySource(buySource);
        builder.setTabSource(tabSource);
        PlayParams params = new PlayParams();
        params.sourceType = SourceType.VOD;
        builder.setPlayParam(params);
        GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startAlbumDetailPlayerPage(context, builder);
    }
}
