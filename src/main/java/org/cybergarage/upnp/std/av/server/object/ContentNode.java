package org.cybergarage.upnp.std.av.server.object;

/**
 * A node of the content directory: getTitle() is its dc:title, getUPnPClass() its upnp:class.
 */
public class ContentNode {
    private String title;
    private String upnpClass;

    public ContentNode(String title, String upnpClass) {
        this.title = title;
        this.upnpClass = upnpClass;
    }

    public String getTitle() {
        return title;
    }

    public String getUPnPClass() {
        return upnpClass;
    }
}
