package org.cybergarage.upnp.std.av.server.object;

/**
 * A sort capability: getType() is its sort key, a() orders two nodes by it.
 */
public interface i {
    int a(ContentNode leftNode, ContentNode rightNode);

    String getType();
}
