/*
 * Media source kinds with index conversion and two grouping tests: isHttp covers L_HTTP and
 * L_HTTPS, isDeferred covers D_WAIT_ONLY and D_WAIT_FILL.
 */
package com.ixvedor.player.inner;

public enum SourceType2 {
    L_HTTP,
    L_HTTPS,
    D_WAIT_ONLY,
    D_WAIT_FILL,

    NOT_SUPPORTED;

    /**
     * Cached once because values() returns a new array on each call.
     */
    private static SourceType2[] VALUES_CACHE = values();

    /**
     * Returns L_HTTP whichever constant it is called on.
     */
    public SourceType2 getDefault() {
        return L_HTTP;
    }

    public int getIndex() {
        return ordinal();
    }

    // Out-of-range indices fall back to L_HTTP
    public static SourceType2 fromIndex(int index) {
        // With five constants the valid range is 0 to 4, so fromIndex(3) gives D_WAIT_FILL and
        // fromIndex(7) gives L_HTTP.
        index = index >= 0 && index <= VALUES_CACHE.length - 1 ? index : L_HTTP.ordinal();
        return VALUES_CACHE[index];
    }

    public boolean isDeferred() {
        return this.ordinal() == D_WAIT_FILL.ordinal() || this.ordinal() == D_WAIT_ONLY.ordinal();
    }

    public boolean isHttp() {
        return this.ordinal() == L_HTTP.ordinal() || this.ordinal() == L_HTTPS.ordinal();
    }
}
