package com.norlelor.video.app.opr.events;

/**
 * Immutable event carrying a code plus two optional objects, which default to null.
 */
public class ObjectEvent {
    public final int code;
    public final Object extra;
    public final Object obj;

    public ObjectEvent(int i) {
        this(i, null, null);
    }

    public ObjectEvent(int i, Object obj) {
        this(i, obj, null);
    }

    public ObjectEvent(int i, Object obj, Object obj2) {
        this.code = i;
        this.obj = obj;
        this.extra = obj2;
    }
}
