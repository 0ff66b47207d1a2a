package com.norlelor.video.lib.share.uikit2.data.data.Model;

/**
 * A failed api call as it is kept for the home page: http code and api code (both as text), the
 * url and, for some codes, the server's message.
 */
public class ApiExceptionModel {
    private String apiCode;
    private String httpCode;
    private String errorUrl;
    private String errorMessage;

    public String getApiCode() {
        return apiCode;
    }

    public void setApiCode(String apiCode) {
        this.apiCode = apiCode;
    }

    public String getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(String httpCode) {
        this.httpCode = httpCode;
    }

    public void setErrorUrl(String errorUrl) {
        this.errorUrl = errorUrl;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
