package com.norlelor.video.app.epg.home.tabbuild.utils;

/**
 * Wraps a single value; the int argument is not used.
 */
public class ValueHolder {
    public final Object value;

    /**
     * The int argument is not used; only the value is kept.
     */
    public ValueHolder(int i, Object value) {
        this.value = value;
    }
}
