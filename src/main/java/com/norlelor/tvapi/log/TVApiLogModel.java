/*
 * Serializable holder that pairs a request URL with its response text; both start as empty strings
 * rather than null.
 */
package com.norlelor.tvapi.log;

import java.io.Serializable;

public class TVApiLogModel implements Serializable {
    /**
     * Changing this id makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1;
    /**
     * response
     */
    private String response = "";
    /**
     * request url
     */
    private String url = "";

    public TVApiLogModel() {
    }

    public String getResponse() {
        return this.response;
    }

    public String getUrl() {
        return this.url;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
