/*
 * Builds the cloud-cache pingback query: ?t=11&ct=180925_mcto by default, then cloud_r and cache
 * from configResult and configRequested (both 1 by default), then the parent's common pairs.
 */
package com.norvabex.base.pingback;

public class CloudCacheParams extends BaseParams {
    public String type = "11";
    public String contentType = "180925_mcto";
    public String configResult = "1";
    public String configRequested = "1";
    
    private BaseParams parent;

    CloudCacheParams(BaseParams args) {
        parent = args;
    }

    @Override
    public String toQueryString() {
        String result = "?t=" + type;
        result += "&ct=" + contentType;
        result += "&cloud_r=" + configResult;
        result += "&cache=" + configRequested;
        result += parent.toQueryString();
        return result;
    }
}
