/*
 * Builds the ad-start pingback query: the t, ct and adpos pairs come first after the ?, then the
 * parent's common &-prefixed pairs; the BaseParams fields this object inherits are never read.
 */
package com.norvabex.base.pingback;

public class AdStartParams extends BaseParams {
    // set by the engine, kept with the event
    public String event = "";
    public String type = "11";   // Event Type
    public String contentType = "adstart";
    public String adPos = "";

    private BaseParams parent;

    AdStartParams(BaseParams args) {
        parent = args;
    }

    @Override
    public String toQueryString() {
        String result = "?t=" + type;
        result += "&ct=" + contentType;
        result += "&adpos=" + adPos;
        result += parent.toQueryString();
        return result;
    }
}
