package org.cybergarage.upnp.std.av.server.object.item;

/**
 * An item node of the content directory; p0() is its dc:date in milliseconds.
 */
public class a extends org.cybergarage.upnp.std.av.server.object.ContentNode {
    private final long date;

    public a(String title, String upnpClass, long date) {
        super(title, upnpClass);
        this.date = date;
    }

    public long p0() {
        return date;
    }
}
