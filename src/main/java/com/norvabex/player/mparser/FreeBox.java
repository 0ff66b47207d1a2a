/*
 * A box with no fields of its own, so parseChildren reads its body as child boxes.
 */
package com.norvabex.player.mparser;

public class FreeBox extends BaseBox {
}
