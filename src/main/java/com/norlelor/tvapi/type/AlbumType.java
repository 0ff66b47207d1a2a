package com.norlelor.tvapi.type;

/**
 * Type of an album entry. 0: a single video, 1: an album, 2: a playlist, 3: a person,
 * 4: offline.
 */
public enum AlbumType {
    VIDEO(0),
    ALBUM(1),
    PLAYLIST(2),
    PEOPLE(3),
    OFFLINE(4);

    private final int value;

    AlbumType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AlbumType of(int value) {
        for (AlbumType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return VIDEO;
    }
}
