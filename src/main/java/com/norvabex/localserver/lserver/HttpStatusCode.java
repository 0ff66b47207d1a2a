package com.norvabex.localserver.lserver;

/**
 * HTTP status lines the local server answers with; getKey gives "code text".
 */
public enum HttpStatusCode implements KeyProvider {
    OK(200, "OK"),
    PARTIAL_CONTENT(206, "Partial Content"),
    BAD_REQUEST(400, "Bad Request"),
    NOT_FOUND(404, "Not Found"),
    RANGE_NOT_SATISFIABLE(416, "Requested Range Not Satisfiable"),
    INTERNAL_ERROR(500, "Internal Server Error");

    private final int code;
    private final String text;

    HttpStatusCode(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getKey() {
        return code + " " + text;
    }
}
