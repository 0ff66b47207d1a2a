/*
 * Compares content nodes by their UPnP class string for sorting; a null node or null class ties
 * with any other node.
 */
package org.cybergarage.upnp.std.av.server.object.sort;

import org.cybergarage.upnp.std.av.server.object.ContentNode;
import org.cybergarage.upnp.std.av.server.object.SortCap;

/**
 * Orders nodes by getUPnPClass() under the sort key "upnp:class", using case-sensitive String ordering.
 */
public class UPnPClassSortCap implements SortCap {
    @Override
    public String getType() {
        return "upnp:class";
    }

    @Override
    public int compare(ContentNode leftNode, ContentNode rightNode) {
        if (leftNode == null || rightNode == null) {
            return 0;
        }
        String leftClass = leftNode.getUPnPClass();
        String rightClass = rightNode.getUPnPClass();
        // Uses plain String ordering, so "object.item" against "object.container" is positive
        // because 'i' sorts after 'c'.
        return (leftClass == null || rightClass == null) ? 0 : leftClass.compareTo(rightClass);
    }
}
