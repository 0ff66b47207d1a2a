package com.norlelor.video.share.player.danmaku;

/**
 * One comment that was shown: its text, the sender's uid and the comment's id.
 */
public class DanmakuInfo {
    private final String content;
    private final String uid;
    private final String id;

    public DanmakuInfo(String content, String uid, String id) {
        this.content = content;
        this.uid = uid;
        this.id = id;
    }

    @Override
    public String toString() {
        return "DanmakuInfo{id=" + id + ", uid=" + uid + ", content=" + content + "}";
    }
}
