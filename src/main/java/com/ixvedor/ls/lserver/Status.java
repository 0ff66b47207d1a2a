package com.ixvedor.ls.lserver;

/**
 * HTTP status lines that the local server answers with; getUrl gives the code and reason, e.g.
 * "200 OK".
 */
public enum Status implements UrlSource {
    OK(200, "OK"),
    PARTIAL_CONTENT(206, "Partial Content"),
    BAD_REQUEST(400, "Bad Request"),
    NOT_FOUND(404, "Not Found"),
    RANGE_NOT_SATISFIABLE(416, "Requested Range Not Satisfiable"),
    INTERNAL_ERROR(500, "Internal Server Error");

    private final int code;
    private final String reason;

    Status(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    @Override
    public String getUrl() {
        return code + " " + reason;
    }
}
