package com.norlelor.video.app.opr.events;

/**
 * Mutable play event; arg1, arg2 and payload default to 0, 0 and null.
 */
public class PlayEvent {
    public int arg1;
    public int arg2;
    public Object payload;
    public int type;

    public PlayEvent(int i) {
        this(i, 0, 0, null);
    }

    public PlayEvent(int i, int i2) {
        this(i, i2, 0, null);
    }

    public PlayEvent(int i, int i2, int i3) {
        this(i, i2, i3, null);
    }

    public PlayEvent(int i, Object obj) {
        this(i, 0, 0, obj);
    }

    /**
     * The type comes first in every overload, and the next ints fill arg1 and then arg2.
     */
    public PlayEvent(int i, int i2, int i3, Object obj) {
        this.arg1 = i2;
        this.arg2 = i3;
        this.payload = obj;
        this.type = i;
    }
}
