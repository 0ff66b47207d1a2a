/*
 * Two kinds of child node: STATION and VIDEO.
 */
package com.norlelor.video.app.player.data.tree.node;

public enum ChildNodeType
{
    STATION,
    VIDEO
}
