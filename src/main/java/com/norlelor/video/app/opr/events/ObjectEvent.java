/*
 * Immutable event that carries an int code and two optional objects, obj and extra; the shorter
 * constructors leave the missing ones null.
 */
package com.norlelor.video.app.opr.events;

public class ObjectEvent {
    public final int code;
    public final Object extra;
    public final Object obj;

    public ObjectEvent(int code) {
        this(code, null, null);
    }

    public ObjectEvent(int code, Object obj) {
        this(code, obj, null);
    }

    public ObjectEvent(int code, Object obj, Object extra) {
        this.code = code;
        this.obj = obj;
        this.extra = extra;
    }
}
