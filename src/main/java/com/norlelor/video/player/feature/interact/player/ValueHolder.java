/*
 * Mutable box for one value; every holder of the same reference sees a value set through setValue.
 */
package com.norlelor.video.player.feature.interact.player;

public final class ValueHolder<T> {
    private T value;

    public T getValue() {
        return this.value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public ValueHolder(T value) {
        this.value = value;
    }

    public ValueHolder() {
    }
}
