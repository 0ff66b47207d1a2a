/*
 * A container box with no fields of its own; parseChildren reads its dref child.
 */
package com.norvabex.player.mparser;

public class DinfBox extends BaseBox {
}
