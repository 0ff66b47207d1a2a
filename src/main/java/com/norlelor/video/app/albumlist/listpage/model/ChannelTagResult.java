/*
 * Plain data holder that extends BaseResult with a list of channels, each carrying its tag items
 * and a pingback record. All fields are public and mutable, and nothing checks them, so any of
 * them may be null or zero. The toString methods print only identifying fields.
 */
package com.norlelor.video.app.albumlist.listpage.model;

import com.norlelor.video.lib.share.data.home.BaseResult;

import java.util.List;

public class ChannelTagResult extends BaseResult {
    public List<TagChannel> data;

    public static class TagChannel {
        public int channel_id;
        public String title;
        public String card_id;

        public List<TagItem> rec_items;

        public TagPingback pingback;

        @Override
        public String toString() {
            // Leaves out rec_items and pingback, so a logged channel shows its identity but not
            // its tags.
            return "TagChannel{" +
                    "channel_id=" + channel_id +
                    ", title='" + title + '\'' +
                    ", card_id='" + card_id + '\'' +
                    '}';
        }
    }

    public static class TagItem {
        public String title;
        public String alias;
        public int channel_id;
        public int id;

        @Override
        public String toString() {
            return "TagItem{" +
                    "title='" + title + '\'' +
                    ", alias='" + alias + '\'' +
                    ", channel_id=" + channel_id +
                    ", id=" + id +
                    '}';
        }
    }

    public static class TagPingback {
        public String e;
        public String bkt;
    }
}
