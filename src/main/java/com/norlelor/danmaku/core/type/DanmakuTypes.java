package com.norlelor.danmaku.core.type;

import com.norlelor.danmaku.common.type.ContentTypes;

/**
 * Danmaku type for a server content type.
 */
public final class DanmakuTypes {
    private DanmakuTypes() {
    }

    public static int get(int contentType) {
        return ContentTypes.toDanmakuType(contentType);
    }

    private static volatile int[] blockedTypes = new int[0];

    /**
     * Role danmakus carry their sender's name (and avatar) before the text.
     */
    public static boolean isRoleType(int type) {
        return type == 8;
    }

    /**
     * The danmaku types that no player shows.
     */
    public static void setBlockTypes(int... types) {
        blockedTypes = types == null ? new int[0] : types.clone();
    }

    public static boolean isBlockedType(int type) {
        for (int blocked : blockedTypes) {
            if (blocked == type) {
                return true;
            }
        }
        return false;
    }
}
