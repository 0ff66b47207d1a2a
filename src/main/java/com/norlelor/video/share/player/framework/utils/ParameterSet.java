/*
 * Immutable-style lookup of values keyed by one enum type. A builder fills an EnumMap and hands it
 * to the set, which exposes only get.
 */
package com.norlelor.video.share.player.framework.utils;

import java.util.EnumMap;

public final class ParameterSet<K extends Enum<K>> {

    private final EnumMap<K, Object> values;

    public Object get(K key) {
        return values.get(key);
    }

    private ParameterSet(EnumMap<K, Object> values) {
        this.values = values;
    }

    public static class Builder<K extends Enum<K>> {
        private final EnumMap<K, Object> values;

        /**
         * EnumMap needs the enum's class token up front, so each builder is tied to one key type.
         */
        public Builder(final Class<K> clazz) {
            values = new EnumMap<K, Object>(clazz);
        }

        public Builder<K> add(K key, Object value) {
            values.put(key, value);
            return this;
        }

        /**
         * The built set receives this builder's map itself, not a copy, so later add calls on the
         * same builder show up through the set.
         */
        public ParameterSet<K> build() {
            return new ParameterSet<K>(values);
        }

        public Object get(K key) {
            return values.get(key);
        }
    }
}
