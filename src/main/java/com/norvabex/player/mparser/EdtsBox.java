/*
 * A container box with no fields of its own; parseChildren reads its elst child.
 */
package com.norvabex.player.mparser;

public class EdtsBox extends BaseBox {
}
