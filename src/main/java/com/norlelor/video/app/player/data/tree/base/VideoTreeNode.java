/*
 * Concrete tree node type for the video tree, parameterised on itself.
 */
package com.norlelor.video.app.player.data.tree.base;

import com.norlelor.video.app.player.data.tree.core.TreeNode;

public class VideoTreeNode extends TreeNode<VideoTreeNode> {
}
