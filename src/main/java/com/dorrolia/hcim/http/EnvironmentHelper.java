package com.dorrolia.hcim.http;

import android.content.Context;

public class EnvironmentHelper {

    public static void initialize(Context context) {
    }

    /**
     * Server environment selector; parse falls back to PRODUCTION.
     */
    public static enum Type {
        /**
         * Production environment.
         */
        PRODUCTION,

        /**
         * Quality assurance environment.<br/>
         */
        QUALITY_ASSURANCE,

        /**
         * Development environment.
         */
        DEVELOPMENT;

        /**
         * Parse {@code Type} by the specified {@code name}.
         */
        public static Type parse(String name) {
            // valueOf is case-sensitive and throws on null or unknown names, so "production", ""
            // or null all yield PRODUCTION.
            try {
                return Type.valueOf(name);
            } catch (Exception e) {
                return PRODUCTION;
            }
        }
    }
}
