package com.norlelor.video.app.albumlist.listpage.tag;

import android.support.annotation.Nullable;

import com.norlelor.tvapi.tv2.model.TwoLevelTag;
import com.norlelor.video.app.albumlist.listpage.tagtask.ChannelTagTask;

/**
 * The personal tag row of a channel's filter menu: the channel's recommended tags of the given
 * type, from the tag cache first and then the tag server (ChannelTagTask).
 */
public class PersonalTagLoader implements Runnable {
    public interface OnTagLoadedListener {
        void onTagLoaded(@Nullable TwoLevelTag tag, boolean isCache, boolean expired);
    }

    private final ChannelTagTask task;

    public PersonalTagLoader(int channelId, int tagType, final OnTagLoadedListener listener) {
        task = new ChannelTagTask(channelId, tagType, new ChannelTagTask.TagCallback() {
            @Override
            public void onTagsLoaded(@Nullable TwoLevelTag tag, boolean fromCache, boolean needRefresh) {
                if (listener != null) {
                    listener.onTagLoaded(tag, fromCache, needRefresh);
                }
            }
        });
    }

    @Override
    public void run() {
        task.run();
    }
}
