/*
 * Static helpers over TreeNode trees: breadth-first search for a matching node, null-safe dumps,
 * finding the next node to the right or in pre-order, and climbing to the root.
 */
package com.norlelor.video.app.player.data.tree.core;

import android.support.annotation.NonNull;

import com.norlelor.video.lib.share.sdk.player.util.Converter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 树结构工具类
 */
public final class TreeUtils {
    /** 获取某节点下的第一个符合条件的子节点 */
    public static <T extends TreeNode<T>> T findFirst(T node, Converter<T, Boolean> converter) {
        // Tests the node itself first, then checks children level by level: each node's children
        // are tested in order, and those with their own children are queued for a later pass.
        // Example with R[A[C], B] where C matches: R, A and B fail, then A is polled and C is
        // returned. The result is null when nothing matches.
        T result = null;
        if (converter.apply(node)) {
            result = node;
        } else {
            Queue<T> queue = new LinkedList<>();
            while (node != null && node.getChildCount() > 0) {
                boolean isFound = false;
                for (T child : node.children()) {
                    if (converter.apply(child)) {
                        result = child;
                        isFound = true;
                        break;
                    }
                    // Leaf children are tested but never queued.
                    if (child.getChildCount() > 0) {
                        queue.offer(child);
                    }
                }
                if (isFound) {
                    break;
                } else {
                    node = queue.poll();
                }
            }
        }
        return result;
    }

    /** 打印节点信息及其子节点列表 */
    public static <T extends TreeNode<T>> String dumpChildren(T node) {
        return node == null ? "null" : node.dumpNodeAndChildren();
    }

    /** 打印节点信息及其父节点列表 */
    public static <T extends TreeNode<T>> String dumpParents(T node) {
        return node == null ? "null" : node.dumpNodeAndParent();
    }

    /**
     * 查找某节点的右同级节点
     */
    public static <T extends TreeNode<T>> T nextSibling(T targetNode, T startingNode, boolean isCreateTrailer) {
        // With the flag set, walks up from startingNode toward targetNode and returns the first
        // right sibling found at the lowest level; e.g. in R[A[C, D], B], starting from D returns
        // B. The result is null if no sibling is found before reaching targetNode or a root.
        if (isCreateTrailer) {
            TreeNode parent, current;
            for (current = startingNode, parent = current.getParent();
                 parent != null && current != targetNode; current = parent, parent = parent.getParent()) {

                int index = 0;
                for (Iterator<T> itor = parent.children().iterator(); itor.hasNext();) {
                    if (itor.next() != current) {
                        index++;
                        continue;
                    } else {
                        //找到node在parent中的位置
                        index++;
                        break;
                    }
                }
                if (index < parent.children().size()) {
                    return (T) parent.children().get(index);
                }
            }
            return null;
        }else {
            // Otherwise returns startingNode's pre-order successor under targetNode, or under the
            // tree root when targetNode is null; this can be a first child rather than a sibling.
            return (targetNode == null ? root(startingNode) : targetNode).treeIterator(startingNode).next();
        }
    }

    /** 获取根节点 */
    public static <T extends TreeNode<T>> T root(@NonNull T node) {
        T parent;
        while ((parent = node.getParent()) != null)
            node = parent;
        return node;
    }
}
