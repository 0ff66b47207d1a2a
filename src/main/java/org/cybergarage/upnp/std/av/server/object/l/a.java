package org.cybergarage.upnp.std.av.server.object.l;

import org.cybergarage.upnp.std.av.server.object.SortCap;

/**
 * Orders two nodes by the long from p0(), reported under the sort key "dc:date"; anything that is
 * not an ItemNode, or is null, compares as equal.
 */
public class a implements SortCap {
    @Override
    public int compare(org.cybergarage.upnp.std.av.server.object.ContentNode leftNode, org.cybergarage.upnp.std.av.server.object.ContentNode rightNode) {
        // Returning 0 for null or non-item nodes keeps containers and items unordered relative to
        // each other rather than throwing.
        if (leftNode == null || rightNode == null
                || !(leftNode instanceof org.cybergarage.upnp.std.av.server.object.item.ItemNode)
                || !(rightNode instanceof org.cybergarage.upnp.std.av.server.object.item.ItemNode)) {
            return 0;
        }
        org.cybergarage.upnp.std.av.server.object.item.ItemNode leftItem = (org.cybergarage.upnp.std.av.server.object.item.ItemNode) leftNode;
        org.cybergarage.upnp.std.av.server.object.item.ItemNode rightItem = (org.cybergarage.upnp.std.av.server.object.item.ItemNode) rightNode;
        long leftCreateTime = leftItem.getDateTime();
        long rightCreateTime = rightItem.getDateTime();
        if (leftCreateTime == rightCreateTime) {
            return 0;
        }
        // Compares explicitly instead of subtracting, so two far-apart values cannot overflow an
        // int result.
        return leftCreateTime < rightCreateTime ? -1 : 1;
    }

    @Override
    public String getType() {
        return "dc:date";
    }
}
