package com.norlelor.video.lib.share.sdk.player.constants;

/**
 * 类型: UNKOWN RIGHT UP LEFT DOWN HOME CLICK BACK MENU VOLUME_UP VOLUME_DOWN
 */
public enum MultiscreenConstants$KeyKind
{
    /**
     * Order is public: ordinal() and values() follow this declaration order, so new keys belong at
     * the end.
     */
    UNKOWN, RIGHT, UP, LEFT, DOWN, HOME, CLICK, BACK, MENU, VOLUME_UP, VOLUME_DOWN
}
