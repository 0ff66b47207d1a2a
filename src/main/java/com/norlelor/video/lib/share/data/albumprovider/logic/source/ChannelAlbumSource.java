package com.norlelor.video.lib.share.data.albumprovider.logic.source;

import com.norlelor.tvapi.tv2.model.Channel;
import com.norlelor.tvapi.tv2.model.TwoLevelTag;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumSet;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumSource;
import com.norlelor.video.lib.share.data.albumprovider.logic.set.ChannelAlbumSet;
import com.norlelor.video.lib.share.data.albumprovider.logic.set.SetTool;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.AlbumInfoFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's albums: the whole channel (a tag with no id) and the tags the channel list gives it
 * (Channel.tags: a filter row each, TwoLevelTag, or plain tags).
 */
public class ChannelAlbumSource implements IAlbumSource {
    private final String channelId;
    private final boolean isFree;

    public ChannelAlbumSource(String channelId, boolean isFree) {
        this.channelId = channelId;
        this.isFree = isFree;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public String getChannelName() {
        return AlbumInfoFactory.getChannelNameByChannelId(parse(channelId));
    }

    @Override
    public List<Tag> getTags() {
        List<Tag> tags = new ArrayList<>();
        tags.add(new Tag("", getChannelName(), "-100", SetTool.setLayoutKind(channelId)));
        for (Object tag : channelTags()) {
            if (tag instanceof Tag) {
                tags.add((Tag) tag);
            }
        }
        return tags;
    }

    @Override
    public List<TwoLevelTag> getMultiTags() {
        List<TwoLevelTag> rows = new ArrayList<>();
        for (Object tag : channelTags()) {
            if (tag instanceof TwoLevelTag) {
                rows.add((TwoLevelTag) tag);
            }
        }
        return rows;
    }

    @Override
    public IAlbumSet getAlbumSet(Tag tag) {
        return new ChannelAlbumSet(channelId, tag, isFree);
    }

    private List<?> channelTags() {
        Channel channel = AlbumInfoFactory.getChannelByChannelId(parse(channelId));
        return channel != null && channel.tags != null ? channel.tags : new ArrayList<>();
    }

    private static int parse(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
