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
}
