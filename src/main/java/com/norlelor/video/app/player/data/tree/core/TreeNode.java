/*
 * Generic tree node with a parent link and a lazily created child list, plus helpers to add,
 * clear, look up and print children. Each add method sets the child's parent to this node before
 * storing it, so nodes added through them have parent links that match the child lists. Traversal
 * is a pre-order, depth-first walk done by the nested iterator. The iterator keeps its place as a
 * Cursor of child indices from the root and resolves that path against the tree on each step.
 * getCursor builds such a path for a given node.
 */
package com.norlelor.video.app.player.data.tree.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Consumer;

/**
 * 描述：树结构 - - 树节点
 * 使用Iterator迭代器模式,将遍历与实现分离
 */
public class TreeNode<T extends TreeNode<T>> {
    private static final String TAG = "Player/Lib/Data/TreeNode";
    /**
     * Null for a root; set by a parent's add methods and cleared by the parent's clear.
     */
    private T mParent;
    /**
     * Stays null until the first add, so readers must handle a missing list.
     */
    private List<T> mChildren;

    private List<T> createChildrenList() {
        return new ArrayList<>();
    }

    /** 添加子节点 */
    public T addNode(T child) {
        // A null child is ignored and null is returned; no list is created.
        if (child != null) {
            if (mChildren == null) {
                mChildren = createChildrenList();
            }
            // The parent is set before insertion; the child's place in any earlier parent's list
            // is left as it was.
            child.setParent((T) this);
            mChildren.add(child);
            return child;
        }
        return null;
    }

    /** 添加子节点列表 */
    public void addNodeAll(List<T> children) {
        // The list and each element must be non-null, since setParent is called on every element;
        // the child list is created even for an empty argument.
        if (mChildren == null) {
            mChildren = createChildrenList();
        }
        for (T child : children) {
            child.setParent((T) this);
        }
        mChildren.addAll(children);
    }

    /** 获取节点的子节点列表 */
    public List<T> children() {
        // Returns the live list, so changes to it change this node, or null if nothing was ever
        // added.
        return mChildren;
    }

    /** 清空子节点列表 */
    public void clear() {
        // Children are detached first, then the same list object is emptied and kept.
        if (mChildren != null) {
            for (T node : mChildren) {
                node.setParent(null);
            }
            mChildren.clear();
        }
    }

    /** 打印节点信息及其子节点的列表 */
    public String dumpNodeAndChildren() {
        StringBuilder builder = new StringBuilder();
        builder.append(this);
        builder.append("{");
        builder.append("children-->");
        // Locks on the topmost ancestor, so every node of one tree prints under the same lock.
        synchronized (getTreeLock()) {
            builder.append(mChildren);
        }
        builder.append("}");
        return builder.toString();
    }

    /** 打印节点信息及其父节点的列表 */
    public String dumpNodeAndParent() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append(this);
        TreeNode<T> node = this;
        // Walks up until a node has no parent, appending each ancestor, e.g. {leaf -> parent:mid
        // -> parent:root}.
        while ((node = node.getParent()) != null) {
            builder.append(" -> parent:");
            builder.append(node);
        }
        builder.append("}");
        return builder.toString();
    }

    /** 获取指定位置的子节点 */
    public T getChildAt(int position) {
        // A negative or out-of-range position, or a missing list, gives null instead of an
        // exception.
        if (mChildren != null && position >= 0 && position < mChildren.size()) {
            return mChildren.get(position);
        }
        return null;
    }

    /** 获取子节点个数 */
    public int getChildCount() {
        return mChildren == null ? 0 : mChildren.size();
    }

    /** 获取到某节点的Cursor路径 */
    protected Cursor getCursor(T child) {
        Cursor cursor = new Cursor();
        TreeNode current, parent = getParent();
        for (current = this; parent != null && current != child; parent = parent.getParent()) {
            int index = 0;
            // Linear scan; if current is not in the list, index ends at the list size.
            for (Iterator<T> itor = parent.children().iterator(); itor.hasNext();) {
                if (itor.next() != current) {
                    index++;
                    continue;
                }
                break;
            }
            cursor.add(0, index);
            current = parent;
        }
        if (child == null || current == child) {
            cursor.add(0, 0);
            return cursor;
        } else {
            return new Cursor();
        }
    }

    /** 获取父节点 */
    public T getParent() {
        return mParent;
    }

    /** 获取数据锁（根节点） */
    @Deprecated
    protected Object getTreeLock() {
        // Climbs to the node with no parent; that root object is the lock for the whole tree.
        TreeNode node = this, parent;
        while ((parent = node.getParent()) != null) {
            node = parent;
        }
        return node;
    }

    /** 获取子节点迭代器 */
    public ListIterator<T> listIterator() {
        // Iterates the live list, so its remove changes this node's children; with no list, an
        // empty throwaway list is used.
        if (mChildren != null) {
            return mChildren.listIterator();
        } else {
            return new ArrayList<T>().listIterator();
        }
    }

    /** 设置父节点 */
    public void setParent(T parent) {
        mParent = parent;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(TAG);
        builder.append("@");
        builder.append(Integer.toHexString(hashCode()));
        builder.append("{");
        // The count appears only when positive, e.g. Player/Lib/Data/TreeNode@1b6d3586{, children
        // count=2}; with no children the text ends in {}.
        if (getChildCount() > 0) {
            builder.append(", children count=");
            builder.append(getChildCount());
        }
        builder.append("}");
        return builder.toString();
    }

    /** 获取树迭代器 */
    public TreeIterator<T> treeIterator() {
        // Fresh iterator rooted here; its first next() returns this node.
        return new TreeIteratorImpl<>((T) this);
    }

    /** 获取某节点到树尾的迭代器 */
    public TreeIterator<T> treeIterator(T node) {
        // Positions the iterator on the given node, so the first next() returns the node after it
        // in pre-order; a node not under this one gives a walk from this node.
        if (node != null) {
            return new TreeIteratorImpl<>((T) this, node);
        } else {
            return new TreeIteratorImpl<>((T) this);
        }
    }

    //按位置添加子节点
    public T addNode(int position, T child) {
        if (child != null) {
            if (mChildren == null) {
                mChildren = createChildrenList();
            }
            child.setParent((T) this);
            // Unlike getChildAt, the position is not checked; outside 0..size, ArrayList throws
            // IndexOutOfBoundsException.
            mChildren.add(position, child);
            return child;
        }
        return null;
    }

    //按位置添加子节点列表

    public void addNodeAll(int position, List<T> children) {
        if (mChildren == null) {
            mChildren = createChildrenList();
        }
        for (T child : children) {
            child.setParent((T) this);
        }
        // Same position rule as addNode: 0..size, or ArrayList throws.
        mChildren.addAll(position, children);
    }

    /**
     * Index path of a node: element 0 is the root slot, which is 0 whenever it is built here, and
     * each later element is a child index one level down; e.g. [0, 1, 0] is the root's second
     * child's first child.
     */
    private static class Cursor extends ArrayList<Integer> {
        Cursor() {
            super();
        }

        Cursor(List<Integer> list) {
            super(list);
        }

        /**
         * getLast, pop and setLast need a non-empty cursor; on an empty one, index -1 throws.
         */
        int getLast() {
            return get(size() - 1);
        }

        int pop() {
            return remove(size() - 1);
        }

        void push(int value) {
            add(value);
        }

        void setLast(int value) {
            set(size() - 1, value);
        }
    }

    /**
     * Pre-order iterator whose only state is the cursor; an empty cursor means it is positioned
     * before the root. next() returns a node and leaves the cursor on it, while previous() returns
     * the node under the cursor and steps back, so next() and then previous() give the same node.
     * Paths are resolved against the tree on each call rather than kept as node references.
     */
    private static class TreeIteratorImpl<T extends TreeNode<T>> implements TreeIterator<T> {
        private final T root;
        private Cursor cursor;

        /**
         * Follows the cursor down from the root, starting at index 1. If a child index no longer
         * exists, the cursor is cut back to the last level that resolved, and that node is
         * returned.
         */
        private T resolveNode(T root, Cursor cursor) {
            T node = root;
            if (cursor.size() > 1) {
                for (ListIterator<Integer> itor = cursor.listIterator(1); itor.hasNext();) {
                    int i = itor.next();
                    T child = node.getChildAt(i);
                    if (child != null) {
                        node = child;
                    } else {
                        // j starts at the number of entries after the failed one, and j >= 0 adds
                        // one more pop to remove the failed index too. Example: for [0, 1, 5]
                        // where the root's second child has two children, nextIndex is 3 at the 5,
                        // and one pop leaves [0, 1].
                        for (int j = cursor.size() - itor.nextIndex(); j >= 0; j--) {
                            cursor.pop();
                        }
                        // Breaking at once stops the list iterator from stepping again after the
                        // cursor was changed.
                        break;
                    }
                }
            }
            return node;
        }

        @Override
        @Deprecated
        public void add(T node) {
        }

        @Override
        public void forEachRemaining(Consumer<? super T> action) {
        }

        @Override
        public boolean hasNext() {
            // An empty cursor means the root has not been returned yet.
            if (cursor.size() == 0) {
                return true;
            }
            T node = root;
            // An index below the last one means a later sibling remains at that level, an index
            // past the end means the path is gone, and an index equal to the last one descends.
            // Example with R[A, B] and B[C, D]: at D [0, 1, 1] both levels are last and D is a
            // leaf, so the result is false; at A [0, 0], 0 < 1 gives true.
            for (ListIterator<Integer> itor = cursor.listIterator(1); itor.hasNext();) {
                int i = itor.next();
                if (i < node.getChildCount() - 1) {
                    return true;
                } else if (i > node.getChildCount() - 1) {
                    return false;
                } else {
                    node = node.getChildAt(i);
                }
            }
            // At the end of the path, only children of the current node can still follow.
            return node != null && node.getChildCount() > 0;
        }

        @Override
        public boolean hasPrevious() {
            // True even at the root [0], since previous() then returns the root and empties the
            // cursor.
            return cursor.size() > 0;
        }

        @Override
        @Deprecated
        public int nextIndex() {
            return -1;
        }

        @Override
        public T next() {
            // The first call visits the root and starts the path at [0].
            if (cursor.size() == 0) {
                cursor.add(0);
                return root;
            }
            T node = resolveNode(root, cursor);
            T child;
            // In pre-order, a node's first child comes right after it.
            if ((child = node.getChildAt(0)) != null) {
                cursor.add(0);
                return child;
            }
            if (cursor.size() > 0) {
                // Saved so that a failed climb leaves the cursor on the last node instead of a cut
                // path.
                Cursor copy = new Cursor(cursor);
                // Each pass climbs one level: it pops that level's index and tries the next
                // sibling under the parent. Example with R[A, B] and B[C, D]: at C [0, 1, 0], pop
                // 0, D exists, so the cursor becomes [0, 1, 1]. At D, B has no index 2 and R has
                // no index 2, so the loop stops.
                for (T parent = node.getParent(); parent != null && cursor.size() > 1; parent = parent.getParent()) {
                    int index = cursor.pop() + 1;
                    if ((child = parent.getChildAt(index)) != null) {
                        cursor.add(index);
                        return child;
                    }
                }
                cursor = copy;
            }
            // Null marks the end of the walk; no NoSuchElementException is thrown.
            return null;
        }

        @Override
        public int previousIndex() {
            return -1;
        }

        @Override
        public T previous() {
            // Before the root there is nothing to step back to.
            if (cursor.size() == 0) {
                return null;
            }
            T node = resolveNode(root, cursor);
            if (cursor.isEmpty()) {
                cursor = null;
            } else {
                int index = cursor.pop();
                // Index 0 leaves the cursor on the parent, which is the pre-order predecessor.
                if (index > 0) {
                    cursor.add(--index);
                    T parent = node.getParent(), child = parent.getChildAt(index);
                    // Descends to the deepest last descendant of the previous sibling, appending
                    // the last index at each level; e.g. [0, 1] on B in R[A, B] becomes [0, 0].
                    for (int i = child.getChildCount(); i > 0; i = child.getChildCount()) {
                        cursor.add(--i);
                        child = child.getChildAt(i);
                    }
                }
            }
            return node;
        }

        @Override
        public void remove() {
        }

        @Override
        public void set(T node) {
        }

        @Override
        public TreeIterator<T> clone() {
            TreeIteratorImpl<T> iterator = null;
            try {
                iterator = (TreeIteratorImpl<T>) super.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (iterator != null && cursor != null) {
                // The shallow copy shares the root; copying the cursor lets each iterator move on
                // its own.
                iterator.cursor = new Cursor(cursor);
            }
            return iterator;
        }

        @Override
        public String toString() {
            return "{Cursor=" + cursor + "}";
        }

        private TreeIteratorImpl(T root) {
            this.root = root;
            // Empty cursor: the first next() returns the root.
            cursor = new Cursor();
        }

        private TreeIteratorImpl(T root, T node) {
            this.root = root;
            // Starts on the node's path within root, so iteration continues after it; the cursor
            // is empty if the node is not under root.
            cursor = node.getCursor(root);
        }
    }

}
