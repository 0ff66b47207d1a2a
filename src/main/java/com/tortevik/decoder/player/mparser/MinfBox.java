/*
 * Adds nothing to BaseBox, so minf boxes rely entirely on inherited behaviour.
 */
package com.tortevik.decoder.player.mparser;

public class MinfBox extends BaseBox {
}
