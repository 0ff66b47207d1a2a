package com.norlelor.video.lib.share.ifmanager.bussnessIF.tob;

import android.content.Context;
import android.os.Handler;

import com.norlelor.tvapi.tv2.model.Album;

/**
 * Tells the watch-track service about play records and favourites as the user changes them.
 */
public interface PlayRecordWatchTrack {
    void init(Context context);

    void onFavAdded(Album album);

    void onFavRemoved(Album album);

    void onPlayRecordDeleted(Album album);

    void onFavRecordDeleted(Album album);

    void onAllFavRecordsDeleted();

    /** Has the play-record timer's next tick (message what) sent to the handler after delayMillis. */
    void sendRecordMessageDelayed(Handler handler, int what, int delayMillis);
}
