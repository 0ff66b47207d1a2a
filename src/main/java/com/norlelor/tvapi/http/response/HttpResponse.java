/*
 * Holds the outcome of one HTTP call: codes, body text, url, headers as a string, error text,
 * elapsed time and an ApiCode. Values are normally set once through the Builder, and after that
 * only content can change. A static factory builds synthetic failures, such as the server-break
 * response in BaseRequest.
 */
package com.norlelor.tvapi.http.response;

import com.norlelor.tvapi.api.ApiCode;

public final class HttpResponse {
    private int httpCode;
    private int errorCode;
    private String content;
    private String url;
    private String headers;
    private String error;
    private long costTime;
    private ApiCode apiCode;

    /**
     * Content and headers become empty strings rather than null, costTime stays 0 and apiCode
     * stays null. BaseRequest calls this with httpCode -1 and errorCode 15 for the server-break
     * case.
     */
    public static HttpResponse getDefaultErrorResponse(int httpCode, int errorCode, String url, String error){
        return new Builder()
                .httpCode(httpCode)
                .errorCode(errorCode)
                .url(url)
                .content("")
                .headers("")
                .error(error)
                .build();
    }

    public ApiCode getApiCode(){
        return apiCode;
    }

    public String getContent() {
        return content;
    }

    public long getCostTime() {
        return costTime;
    }

    public String getError() {
        return error;
    }

    public int getErrorCode(){
        return errorCode;
    }

    public String getHeaders() {
        return headers;
    }

    public int getHttpCode(){
        return httpCode;
    }

    public String getUrl(){
        return url;
    }

    /**
     * The only mutator; every other field keeps the value it got from the Builder.
     */
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "HttpResponse{" +
                "httpCode=" + httpCode +
                ", errorCode=" + errorCode +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", headers='" + headers + '\'' +
                ", error='" + error + '\'' +
                ", costTime=" + costTime +
                ", apiCode=" + apiCode +
                '}';
    }

    private HttpResponse(Builder builder){
        this.httpCode = builder.httpCode;
        this.errorCode = builder.errorCode;
        this.content = builder.content;
        this.url = builder.url;
        this.headers = builder.headers;
        this.error = builder.error;
        this.costTime = builder.costTime;
        this.apiCode = builder.apiCode;
    }

    /**
     * Leaves every field at its Java default: both codes and costTime are 0, and every reference
     * is null.
     */
    public HttpResponse() {
    }

    /**
     * Fields that are never set stay 0 or null, and build() copies them as they are into the new
     * HttpResponse.
     */
    public static class Builder{
        private int httpCode;
        private int errorCode;
        private String content;
        private String url;
        private String headers;
        private String error;
        private long costTime;
        private ApiCode apiCode;

        public Builder() {
        }

        public Builder apiCode(ApiCode apiCode) {
            this.apiCode = apiCode;
            return this;
        }

        public HttpResponse build() {
            return new HttpResponse(this);
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder costTime(long costTime) {
            this.costTime = costTime;
            return this;
        }

        public Builder error(String error) {
            this.error = error;
            return this;
        }

        public Builder errorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder headers(String headers) {
            this.headers = headers;
            return this;
        }

        public Builder httpCode(int httpCode) {
            this.httpCode = httpCode;
            return this;
        }

        public Builder url(String url){
            this.url = url;
            return this;
        }
    }
}
