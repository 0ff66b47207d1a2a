package org.cybergarage.upnp.std.av.server.object.sort;

import org.cybergarage.upnp.std.av.server.object.ContentNode;
import org.cybergarage.upnp.std.av.server.object.SortCap;

/**
 * Orders nodes by getTitle() under the sort key "dc:title", using plain String ordering, which is
 * case-sensitive.
 */
public class DCTitleSortCap implements SortCap {
    @Override
    public String getType() {
        return "dc:title";
    }

    @Override
    public int compare(ContentNode leftNode, ContentNode rightNode) {
        if (leftNode == null || rightNode == null) {
            return 0;
        }
        String leftTitle = leftNode.getTitle();
        String rightTitle = rightNode.getTitle();
        // A null on either side compares as equal, so such nodes keep no defined place.
        return (leftTitle == null || rightTitle == null) ? 0 : leftTitle.compareTo(rightTitle);
    }
}
