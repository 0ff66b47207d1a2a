package com.norvabex.localserver.lserver;

/**
 * A Content-Type value: its mime type and charset (US-ASCII unless given).
 */
public class ContentType2 {
    private static final String DEFAULT_CHARSET = "US-ASCII";
    private final String mimeType;
    private final String charset;

    public ContentType2(String contentType) {
        String type = contentType == null ? "" : contentType;
        String found = null;
        int at = type.toLowerCase().indexOf("charset=");
        if (at >= 0) {
            found = type.substring(at + 8).trim();
            int end = found.indexOf(';');
            if (end >= 0) {
                found = found.substring(0, end).trim();
            }
            type = type.substring(0, type.indexOf(';') >= 0 ? type.indexOf(';') : at).trim();
        }
        this.mimeType = type;
        this.charset = found;
    }

    private ContentType2(String mimeType, String charset) {
        this.mimeType = mimeType;
        this.charset = charset;
    }

    public String getCharset() {
        return charset == null ? DEFAULT_CHARSET : charset;
    }

    /**
     * The full header value, with the charset when one was given.
     */
    public String getMimeType() {
        return charset == null ? mimeType : mimeType + "; charset=" + charset;
    }

    public ContentType2 withUtf8Charset() {
        return new ContentType2(mimeType, "UTF-8");
    }
}
