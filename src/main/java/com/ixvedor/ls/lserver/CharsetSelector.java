package com.ixvedor.ls.lserver;

/**
 * The charset of a response's mime type: the one the type names ("text/plain; charset=UTF-8"),
 * else UTF-8.
 */
class CharsetSelector {
    private static final String DEFAULT_CHARSET = "UTF-8";
    private final String mimeType;
    private final String charset;

    CharsetSelector(String mimeType) {
        this.mimeType = mimeType;
        String found = null;
        if (mimeType != null) {
            for (String part : mimeType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    found = p.substring("charset=".length()).trim().replace("\"", "");
                }
            }
        }
        this.charset = found == null || found.isEmpty() ? DEFAULT_CHARSET : found;
    }

    String getCharset() {
        return charset;
    }

    String getMimeType() {
        return mimeType;
    }

    /** The same type sent as UTF-8, for text that the named charset can't encode. */
    CharsetSelector withFallbackCharset() {
        String base = mimeType == null ? "text/plain" : mimeType.split(";")[0].trim();
        return new CharsetSelector(base + "; charset=" + DEFAULT_CHARSET);
    }
}
