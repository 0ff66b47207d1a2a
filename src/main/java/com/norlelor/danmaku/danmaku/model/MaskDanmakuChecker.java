package com.norlelor.danmaku.danmaku.model;

/**
 * A mask danmaku is one bound to a punchline (its parent): it is drawn in the punchline's mask,
 * with the punchline's logo and tail, and takes the punchline along when it is shown.
 */
public final class MaskDanmakuChecker {
    private MaskDanmakuChecker() {
    }

    public static boolean isMaskDanmaku(BaseDanmaku danmaku) {
        return danmaku != null && !(danmaku instanceof PunchlineDanmaku)
                && danmaku.getParentDanmaku() instanceof PunchlineDanmaku;
    }
}
