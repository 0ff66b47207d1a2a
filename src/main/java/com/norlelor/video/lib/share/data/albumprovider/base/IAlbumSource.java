package com.norlelor.video.lib.share.data.albumprovider.base;

import com.norlelor.tvapi.tv2.model.TwoLevelTag;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;

import java.util.List;

/**
 * Where an album list's albums come from (a channel): its tags, its filter rows, and the album set
 * of one tag.
 */
public interface IAlbumSource {
    String getChannelId();

    String getChannelName();

    /** The tags the list's left menu offers, the whole channel first. */
    List<Tag> getTags();

    /** The filter rows of the channel (one TwoLevelTag a row); empty when it has none. */
    List<TwoLevelTag> getMultiTags();

    IAlbumSet getAlbumSet(Tag tag);
}
