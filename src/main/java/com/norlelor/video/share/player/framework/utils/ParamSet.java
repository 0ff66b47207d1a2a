/*
 * Collects String-keyed values for a ParamSet through a builder. Add and set both put into the
 * same HashMap, so a repeated key keeps only its last value. Add returns the builder so calls can
 * be chained. Get reads an entry back before build is called.
 */
package com.norlelor.video.share.player.framework.utils;

import java.util.HashMap;
import java.util.Map;

public final class ParamSet {
    public static class Builder {
        private final Map<String, Object> params;

        public Builder() {
            params = new HashMap<String, Object>();
        }

        public Builder add(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public ParamSet build() {
            return new ParamSet(params);
        }

        public Object get(String key) {
            return params.get(key);
        }

        public void set(String key, Object value) {
            params.put(key, value);
        }
    }
    /**
     * Private, so instances come only from Builder.build.
     */
    private ParamSet(final Map<String, Object> params) {
    }

}
