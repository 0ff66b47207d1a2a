/*
 * Ordered list of registered nodes, highest priority first and in insertion order within a
 * priority. Only the leading run of nodes that share the top priority takes part in showing,
 * because canExecute and getNextPending look no further. Copy-on-write storage lets callers
 * iterate while nodes are removed, as dispatchPending does.
 */
package com.norlelor.video.lib.share.prioritypop;

import com.norlelor.video.widget.util.LogUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class PriorityPopQueue {

    private final List<PriorityPopNode> nodes = new CopyOnWriteArrayList<>();

    private void onChanged() {
    }

    void insert(PriorityPopNode node) {
        if (nodes.size() == 0) {
            nodes.add(node);
        } else {
            int size = nodes.size();
            int lastPriority = nodes.get(size - 1).priority;
            // A node whose priority equals the last node's is appended directly, skipping the
            // scan.
            if (lastPriority == node.priority) {
                nodes.add(node);
            } else {
                // keep the list sorted by descending priority, after nodes of equal priority
                int index = 0;
                // Example: priorities 2, 1, 1, -2 and a new 1; the scan passes 2, 1 and 1, stops
                // at -2, and inserts at index 3, giving 2, 1, 1, 1, -2.
                while (index < size && nodes.get(index).priority >= node.priority) {
                    ++index;
                }
                if (LogUtils.mIsDebug) {
                    LogUtils.i("PriorityPopManager/PriorityPopsQueue", "insert node: " + node + " at " + index);
                }
                nodes.add(index, node);
            }
        }
        onChanged();
    }

    /**
     * True only when priority equals the head's and no node in the leading run is showing.
     * Example: a leading run of 1 showing and 1 ready gives false for 1, and any priority other
     * than the head's gives false.
     */
    boolean canExecute(int priority) {
        boolean canExecute = false;
        if (nodes.size() > 0) {
            int topPriority = nodes.get(0).priority;
            LogUtils.i("PriorityPopManager/PriorityPopsQueue", "checkCanExecute headPriority: " + topPriority);
            onChanged();
            if (topPriority == priority) {
                for (PriorityPopNode node : nodes) {
                    if (node.priority != priority) {
                        break;
                    }

                    // status 2: showing
                    if (node.getStatus() == 2) {
                        LogUtils.i("PriorityPopManager/PriorityPopsQueue", "showingNode: " + node);
                        canExecute = true;
                        break;
                    }
                }
                // The loop sets the flag when it finds a showing node, so inverting it yields true
                // only when none was found.
                canExecute = !canExecute;
            }
        }

        LogUtils.i("PriorityPopManager/PriorityPopsQueue",
                "checkCanExecute of priority " + priority + " result is " + canExecute);
        return canExecute;
    }

    void clear() {
        nodes.clear();
    }

    boolean contains(PriorityPopNode node) {
        return nodes.contains(node);
    }

    /**
     * Returns the first ready node in the leading run, or null when the list is empty or no node
     * there is ready; a ready node of lower priority is not returned while the top run holds none.
     */
    PriorityPopNode getNextPending() {
        onChanged();
        if (nodes.size() > 0) {
            int sameTopPriority = nodes.get(0).priority;
            for (PriorityPopNode node: nodes) {
                if (node.priority != sameTopPriority) {
                    break;
                }
                // status 1: ready to show
                if (node.getStatus() == 1) {
                    LogUtils.i("PriorityPopManager/PriorityPopsQueue", "mmmm " + node);
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * tag must not be null; the first node with an equal tag wins.
     */
    PriorityPopNode findByTag(String tag) {
        for (PriorityPopNode node : nodes) {
            if (tag.equals(node.tag)) {
                return node;
            }
        }
        return null;
    }

    Iterator<PriorityPopNode> iterator() {
        return nodes.iterator();
    }

    /**
     * Removal matches by identity, since nodes do not override equals.
     */
    void remove(PriorityPopNode node) {
        nodes.remove(node);
    }
}
