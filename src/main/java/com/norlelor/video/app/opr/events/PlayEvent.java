/*
 * Mutable event record holding a type code, two int arguments and an optional payload. Each
 * shorter constructor delegates to the four-argument one and sets missing arguments to 0 and the
 * payload to null.
 */
package com.norlelor.video.app.opr.events;

public class PlayEvent {
    public int arg1;
    public int arg2;
    public Object payload;
    public int type;

    public PlayEvent(int type) {
        this(type, 0, 0, null);
    }

    public PlayEvent(int type, int arg1) {
        this(type, arg1, 0, null);
    }

    public PlayEvent(int type, int arg1, int arg2) {
        this(type, arg1, arg2, null);
    }

    public PlayEvent(int type, Object payload) {
        this(type, 0, 0, payload);
    }

    public PlayEvent(int type, int arg1, int arg2, Object payload) {
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.payload = payload;
        this.type = type;
    }
}
