package org.cybergarage.upnp.std.av.server.object;

/**
 * A sort capability: getType() is its sort key, a() orders two nodes by it.
 */
public interface i {
    int a(a leftNode, a rightNode);

    String getType();
}
