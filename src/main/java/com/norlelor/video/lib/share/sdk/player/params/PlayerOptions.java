package com.norlelor.video.lib.share.sdk.player.params;

/**
 * The options a player is created with, keyed by int (context, bundle, container, listeners...).
 */
public class PlayerOptions extends ParamBundle {
    protected PlayerOptions(BaseBuilder<?> builder) {
        super(builder);
    }
}
