package com.norlelor.video.lib.share.ifmanager.event.page;

/**
 * Page events sent over the data bus; a ContentKey names the page (its page id) that was recycled,
 * so the caches of its content are dropped.
 */
public class PageEvent {
    public static class ContentKey {
        public final String key;

        public ContentKey(String key) {
            this.key = key;
        }
    }
}
