package org.cybergarage.upnp.std.av.server.object.item;

/**
 * An item node of the content directory; getDateTime() is its dc:date in milliseconds.
 */
public class ItemNode extends org.cybergarage.upnp.std.av.server.object.ContentNode {
    private final long date;

    public ItemNode(String title, String upnpClass, long date) {
        super(title, upnpClass);
        this.date = date;
    }

    public long getDateTime() {
        return date;
    }
}
