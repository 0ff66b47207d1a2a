/*
 * Adds nothing to BaseBox, so free boxes rely entirely on inherited behaviour.
 */
package com.tortevik.decoder.player.mparser;

public class FreeBox extends BaseBox {
}
