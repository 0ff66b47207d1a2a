package org.cybergarage.upnp.std.av.server.object;

/**
 * A node of the content directory: W() is its dc:title, X() its upnp:class.
 */
public class a {
    private String title;
    private String upnpClass;

    public a(String title, String upnpClass) {
        this.title = title;
        this.upnpClass = upnpClass;
    }

    public String W() {
        return title;
    }

    public String X() {
        return upnpClass;
    }
}
