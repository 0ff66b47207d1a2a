package com.norlelor.video.lib.share.sdk.player.params;

/**
 * The options of a video (ad) player, filled through its builder.
 */
public class VideoPlayerParams extends PlayerOptions {
    public static class Builder extends BaseBuilder<Builder> {
        public VideoPlayerParams build() {
            return new VideoPlayerParams(this);
        }
    }

    private VideoPlayerParams(Builder builder) {
        super(builder);
    }
}
