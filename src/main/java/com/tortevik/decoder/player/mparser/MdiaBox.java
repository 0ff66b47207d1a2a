/*
 * Adds nothing to BaseBox, so mdia boxes rely entirely on inherited behaviour.
 */
package com.tortevik.decoder.player.mparser;

public class MdiaBox extends BaseBox {
}
