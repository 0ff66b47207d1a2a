package org.cybergarage.upnp.std.av.server.object;

/**
 * A sort capability: getType() is its sort key, compare() orders two nodes by it.
 */
public interface SortCap {
    int compare(ContentNode leftNode, ContentNode rightNode);

    String getType();
}
