/*
 * Handles each media created for a play block. A non-null media is wrapped into an InteractMedia
 * built from the source media and posted to the main thread as a MediaReadyRunnable, while a null
 * media only logs an error. onComplete does nothing.
 */
package com.norlelor.video.player.feature.interact.player;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.player.feature.interact.script.data.ISEPlayBlockInfo;

class MediaCreateCallback implements MediaCallback<IMedia> {
    final InteractVideoPlayer.EngineListener this$1;

    final InteractMedia sourceMedia;

    final ISEPlayBlockInfo val$playBlock;

    MediaCreateCallback(InteractVideoPlayer.EngineListener this$1, InteractMedia media, ISEPlayBlockInfo iSEPlayBlockInfo) {
        this.this$1 = this$1;
        this.sourceMedia = media;
        this.val$playBlock = iSEPlayBlockInfo;
    }

    @Override
    public void onNext(IMedia media) {
        if (media != null) {
            InteractMedia imp = this.this$1.player.createInteractMedia(this.sourceMedia, media);
            LogUtils.d(this.this$1.player.logTag, "onNextPlayBlockInfo create media=" + imp);
            // A new Handler on the main Looper moves the follow-up work from the creating worker
            // thread onto the main thread; onNext returns right after posting.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new MediaReadyRunnable(this, imp));
            return;
        }
        LogUtils.e(this.this$1.player.logTag, "onNextPlayBlockInfo create media failed");
    }

    @Override
    public void onComplete() {
    }
}
