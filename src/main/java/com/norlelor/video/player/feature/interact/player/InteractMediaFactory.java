/*
 * Creates one media per block id on a single background thread. createMedia wraps each id in a
 * MediaCreatorRunnable, chains the runnables with RunnableChain in list order, and starts that
 * chain on a PriorityThread. Each runnable asks the creator for a media and waits on a
 * ConditionVariable until the creator's consumer has passed the result to the callback's onNext.
 * After the last id, onComplete runs on the same thread, so this factory delivers its callbacks
 * one at a time.
 */
package com.norlelor.video.player.feature.interact.player;

import android.os.ConditionVariable;

import com.norlelor.sdk.player.DataConsumer;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.interact.InteractMediaCreator;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.imageprovider.util.PriorityThread;

import java.util.ArrayList;
import java.util.List;

public class InteractMediaFactory {
    private final InteractMediaCreator creator;
    private final List<String> ids;
    private final IMedia media;
    private final int type;

    private class MediaCreatorRunnable implements Runnable {
        private final InteractMediaCreator creator;
        private MediaCallback<IMedia> callback;
        private final String blockId;

        MediaCreatorRunnable(InteractMediaCreator creator, String id, MediaCallback<IMedia> callback) {
            this.creator = creator;
            this.blockId = id;
            this.callback = callback;
        }

        @Override
        public void run() {
            LogUtils.d("MediaFactory: ", "MediaCreatorRunnable.run start " + this.blockId);
            // With no creator, onNext receives null once for this id and the chain moves straight
            // on to the next id.
            if (this.creator == null) {
                this.callback.onNext(null);
                return;
            }
            // Block this worker until the creator delivers the media, so blocks are created one after another
            final ConditionVariable condition = new ConditionVariable();
            this.creator.createInteractiveMedia(this.blockId, InteractMediaFactory.this.type, InteractMediaFactory.this.media, new DataConsumer<IMedia>() {
                @Override
                public void acceptData(IMedia media) {
                    LogUtils.d("MediaFactory: ", "MediaCreatorRunnable.run acceptData media=" + media);
                    // The condition is opened after onNext returns, so the worker moves to the
                    // next id only once this callback has finished.
                    try {
                        if (MediaCreatorRunnable.this.callback != null) {
                            MediaCreatorRunnable.this.callback.onNext(media);
                        }
                    } finally {
                        condition.open();
                    }
                }
            });
            // Returns once acceptData opens the condition; if acceptData already ran synchronously
            // inside createInteractiveMedia, the condition is open and block returns at once.
            condition.block();
            LogUtils.d("MediaFactory: ", "MediaCreatorRunnable.run end " + this.blockId);
        }
    }

    public InteractMediaFactory(InteractMediaCreator creator, List<String> ids, IMedia media, int type) {
        this.creator = creator;
        this.media = media;
        this.type = type;
        this.ids = ids;
    }

    public void createMedia(final MediaCallback<IMedia> callback) {
        LogUtils.d("MediaFactory: ", "createMedia list size=" + this.ids.size());
        List<Runnable> tasks = new ArrayList();
        for (String id : this.ids) {
            tasks.add(new MediaCreatorRunnable(this.creator, id, callback));
        }
        // Tasks run in the order of ids; with an empty list, only onComplete is called.
        Thread thread = new PriorityThread(new RunnableChain(tasks, new RunnableChain.CompletionListener() {
            @Override
            public void onComplete() {
                callback.onComplete();
            }
        }));
        // 10 is Thread.MAX_PRIORITY, the highest Java thread priority.
        thread.setPriority(10);
        thread.start();
    }
}
