/*
 * Sits between BaseRepository and RankRepository. It silences the cancel log with an empty
 * logCancelTask, and its other overrides only forward to BaseRepository.
 */
package com.norlelor.video.app.albumdetail.rank.data.source;

import android.content.Context;

public abstract class SimpleRepository extends BaseRepository {
    public SimpleRepository(long id) {
        super(id);
    }

    @Override
    public void logCancelTask() {
        // no cancel log for this repository type
    }

    @Override
    public void cancelTask() {
        super.cancelTask();
    }


    @Override
    public void onFirstListener() {
        super.onFirstListener();
    }

    @Override
    public void initContext(Context context) {
        super.initContext(context);
    }

}
