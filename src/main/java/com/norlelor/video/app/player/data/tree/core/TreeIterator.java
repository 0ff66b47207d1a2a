/*
 * Tree-walking iterator that is also a ListIterator and can copy itself through clone.
 */
package com.norlelor.video.app.player.data.tree.core;

import java.util.ListIterator;

public interface TreeIterator<E extends TreeNode<E>> extends ListIterator<E>, Cloneable {
    TreeIterator<E> clone();
}
