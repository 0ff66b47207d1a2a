package com.norlelor.video.app.player.xasports;

import android.content.Context;
import android.content.Intent;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.ifmanager.openplay.BaseAction;

/**
 * The open-API action "ACTION_XASPORTS": plays a sports partner's video or live program on the
 * player page; its tab source is "xinai". LivePlayerAction hands paid sports programs here too.
 */
public class OpenXASportsAction extends OpenPlayAction {
    private static final String TAB_SOURCE = "xinai";

    @Override
    String doPlay(Context context, Album album, boolean isLive, Intent intent) {
        play(context, album, isLive, "openAPI", TAB_SOURCE);
        return TAB_SOURCE;
    }

    /** Plays the video or live program of the id; a failed album fetch ends the action. */
    public static void openPlayById(final Context context, String id, final boolean isLive, BaseAction.ActionCallback callback) {
        fetchAlbum(id, new AlbumReady() {
            @Override
            public void onAlbum(Album album) {
                play(context, album, isLive, "openAPI", TAB_SOURCE);
            }
        }, callback);
    }
}
