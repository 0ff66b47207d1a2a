package com.tortevik.decoder.localserver.lserver;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Content-Type header value and the charset it names; UTF-8 when it names none.
 */
public class ContentType {
    private static final String DEFAULT_ENCODING = "UTF-8";
    private static final Pattern CHARSET = Pattern.compile("[ |\t]*(charset)[ |\t]*=[ |\t]*['|\"]?([^\"^'^;^,]*)['|\"]?",
            Pattern.CASE_INSENSITIVE);

    private final String contentTypeHeader;
    private final String encoding;

    public ContentType(String contentTypeHeader) {
        this.contentTypeHeader = contentTypeHeader;
        String charset = null;
        if (contentTypeHeader != null) {
            Matcher matcher = CHARSET.matcher(contentTypeHeader);
            if (matcher.find()) {
                charset = matcher.group(2);
            }
        }
        this.encoding = charset == null || charset.isEmpty() ? null : charset;
    }

    public String getContentTypeHeader() {
        return contentTypeHeader;
    }

    public String getEncoding() {
        return encoding == null ? DEFAULT_ENCODING : encoding;
    }

    /** This type with UTF-8 as its charset, when it named another charset or none. */
    public ContentType tryUTF8() {
        if (encoding == null && contentTypeHeader != null) {
            return new ContentType(contentTypeHeader + "; charset=UTF-8");
        }
        if (encoding != null && !encoding.toUpperCase(Locale.US).equals(DEFAULT_ENCODING) && contentTypeHeader != null) {
            return new ContentType(CHARSET.matcher(contentTypeHeader).replaceFirst(" charset=UTF-8"));
        }
        return this;
    }
}
