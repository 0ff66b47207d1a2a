package org.cybergarage.upnp.std.av.server.object.sort;

import org.cybergarage.upnp.std.av.server.object.ContentNode;
import org.cybergarage.upnp.std.av.server.object.SortCap;
import org.cybergarage.upnp.std.av.server.object.item.ItemNode;

/**
 * Orders two nodes by the long from getDateTime(), reported under the sort key "dc:date"; anything that is
 * not an ItemNode, or is null, compares as equal.
 */
public class DCDateSortCap implements SortCap {
    @Override
    public int compare(ContentNode leftNode, ContentNode rightNode) {
        // Returning 0 for null or non-item nodes keeps containers and items unordered relative to
        // each other rather than throwing.
        if (leftNode == null || rightNode == null
                || !(leftNode instanceof ItemNode)
                || !(rightNode instanceof ItemNode)) {
            return 0;
        }
        ItemNode leftItem = (ItemNode) leftNode;
        ItemNode rightItem = (ItemNode) rightNode;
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
