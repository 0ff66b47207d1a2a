package com.norlelor.tvapi.type;

/**
 * Content type of a video, from its numeric code. 1: feature film, 2: prevue, 3: clip,
 * 4: titbit, 5: trailer, 6: propaganda, 7: special, 8: comment setting, 9: comment setting
 * shown in the seek bar; any other code is OTHER.
 */
public enum ContentType {
    FEATURE_FILM(1),
    PREVUE(2),
    CLIP(3),
    TITBIT(4),
    TRAILER(5),
    PROPAGANDA(6),
    SPECIAL(7),
    COMSETTING(8),
    COMSETTING_INSEEKBAR(9),
    OTHER(0);

    private final int value;

    ContentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ContentType of(int value) {
        for (ContentType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return OTHER;
    }
}
