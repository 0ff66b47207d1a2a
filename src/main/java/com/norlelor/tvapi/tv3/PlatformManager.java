/*
 * Compares TVApiConfig.get()'s agent type with fixed codes to answer two platform checks.
 */
package com.norlelor.tvapi.tv3;

public class PlatformManager {
    public static boolean isDVBPlatform() {
        // Putting the literal first makes a null agent type return false instead of throwing.
        return "280".equals(TVApiConfig.get().getAgenttype());
    }

    public static boolean isTWPlatform() {
        return "18".equals(TVApiConfig.get().getAgenttype());
    }
}
